/*
 * Exposes Java methods to the post page's JavaScript and forwards most calls to the post fragment
 * held by GameHubPostActivity. JavaScript interface methods run off the main thread. Calls that
 * touch UI are reposted with runOnUiThread, and the reposted code checks the activity and fragment
 * again before acting. onDestroy clears the activity, after which most calls skip their work.
 * Events the page binds are stored through bindEvent; listUpdate and editorSubmit callbacks are
 * also handed to the fragment, and trigger looks up the stored function name by event. Gallery and
 * report calls parse JSON strings from the page into Bundles for RouteManager.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.m4399.dialog.OptionDialog.OnOptionItemClickListener;
import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.web.AndroidJsInterface;
import com.m4399.gamecenter.plugin.main.manager.gamehub.GameHubSubscribeHelper;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.report.ReportModel;
import com.m4399.gamecenter.plugin.main.views.gamehub.PostReplyBottomBar;
import com.m4399.gamecenter.plugin.main.views.optionmenu.OptionMenuDialog;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;
import com.m4399.support.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 
 * @decription JS交互桥梁
 */
public class GameHubPostJsBridge extends AndroidJsInterface {
  /**
   * Event names the page passes to bind; they are matched with equals, so case must match exactly.
   */
  private final String listUpdateEvent = "listUpdate";
  private final String editorSubmitEvent = "editorSubmit";

  /**
   * Set to null in onDestroy. The bridged calls test it first, and reposted runnables test it
   * again because destruction can happen between posting and running.
   */
  private GameHubPostActivity activity;

  /**
   * While its panel is open, gallery calls from the page are ignored.
   */
  private PostReplyBottomBar postReplyBottomBar;
  /**
   * forumsId and postId are read when the report option in reportComment is tapped, so whatever
   * the setters last stored goes into that bundle, or 0 if they never ran.
   */
  private int forumsId;
  private int gameHubId;
  private int postId;

  public GameHubPostJsBridge(WebViewLayout webView,
      GameHubPostActivity packageContext) {
    super(webView, packageContext);
    activity = packageContext;
  }

  public void setForumsId(int forumsId) {
    this.forumsId = forumsId;
  }

  public void setGameHubId(int gameHubId) {
    this.gameHubId = gameHubId;
  }

  public void setPostId(int postId) {
    this.postId = postId;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cleared after super so that pending runnables and later calls from the page find no activity
    // and skip their work.
    activity = null;
  }

  /**
   * Answers synchronously on the calling thread because the page needs the value returned. It
   * returns 0 when the activity or fragment is gone.
   */
  @JavascriptInterface
  public int getWebVisibleHeight() {
    Timber.d("JS_WEBVIEW", "getWebVisibleHeight");

    if (activity != null && activity.getPostFragment() != null) {
      return activity.getPostFragment().getWebVisibleHeightJs();
    }

    return 0;
  }

  @JavascriptInterface
  @Deprecated
  public void onNotExist() {
  }

  @JavascriptInterface
  public void setProgressBarShow(final String progress) {
    // Off the main thread the work is posted to the UI thread; on it, the work runs directly.
    if (activity != null && Looper.getMainLooper() != Looper.myLooper()) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (activity != null && activity.getPostFragment() != null) {
            // The progress string is parsed as an int: any value above 0 shows the bar, and "0" or
            // a negative value hides it. Text that is not a number throws NumberFormatException.
            activity.getPostFragment().showProgressBarJs(Integer.parseInt(progress) > 0);
          }
        }
      });
    } else {
      if (activity != null && activity.getPostFragment() != null) {
        activity.getPostFragment().showProgressBarJs(Integer.parseInt(progress) > 0);
      }
    }
  }

  @JavascriptInterface
  public void toast(final String message) {
    if (activity != null && Looper.getMainLooper() != Looper.myLooper()) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Runs on the UI thread because a toast is a UI call.
          ToastUtils.showToast(activity, message);
        }
      });
    } else {
      ToastUtils.showToast(activity, message);
    }

  }

  @JavascriptInterface
  public void bind(final String event, final String funcName) {
    if (activity != null && activity.getPostFragment() != null) {
      // The base class records funcName for the event, which trigger later looks up through
      // mFuncMaps.
      super.bindEvent(event, funcName);
      // Only these two events are also passed to the fragment, which keeps its own callback names
      // for list updates and editor submits.
      if (listUpdateEvent.equals(event)) {
        activity.getPostFragment().setListUpdateCallBackFunNameJs(funcName);
      } else if (editorSubmitEvent.equals(event)) {
        activity.getPostFragment().setEditorCommitCallBackFunNameJs(funcName);
      }
      Timber.d("JS_WEBVIEW", "bind");
    }
  }

  public void setPostReplyBottomBar(PostReplyBottomBar postReplyBottomBar) {
    this.postReplyBottomBar = postReplyBottomBar;
  }

  @Override
  @JavascriptInterface
  public void gallery(String jsonString) {
    // A tap on an image while the reply panel is open does not open the picture viewer.
    if (postReplyBottomBar != null && postReplyBottomBar.getIsPanelOpen()) {
      return;
    }
    JSONObject jsonObject = JSONUtils.parseJSONObjectFromString(jsonString);
    ArrayList<String> picUrls = new ArrayList<String>();
    ArrayList<Integer> gifUrlIndexes = new ArrayList<Integer>();
    try {
      // Without a "list" key, or with an empty list, no viewer is opened.
      if (jsonObject.has("list")) {
        JSONArray jsonArray = jsonObject.getJSONArray("list");
        if (jsonArray.length() > 0) {
          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = JSONUtils.getJSONObject(i, jsonArray);
            String url = JSONUtils.getString("src", obj);
            String type = JSONUtils.getString("mime", obj);
            // Each url is stored at its JSON position so picUrls keeps page order. gifUrlIndexes
            // records which positions are GIFs; for example, the list jpg, gif, gif gives indexes
            // 1 and 2.
            picUrls.add(i, url);
            // The mime value is trimmed, then compared exactly with "image/gif", so case matters.
            if (type.trim().equals("image/gif")) {
              gifUrlIndexes.add(i);
            }
          }
          // The viewer opens at the first picture when the page sends no index.
          int index = 0;
          if (jsonObject.has("index")) {
            index = jsonObject.getInt("index");
          }
          // Extras read by the picture detail screen: start position, viewer type, preview and
          // full-screen flags, url list and GIF positions.
          Bundle bundle = new Bundle();
          bundle.putInt("intent.extra.picture.detail.position", index);
          bundle.putInt("intent.extra.picture.detail.type", 5);
          bundle.putBoolean("intent.extra.picture.is.show.preview", true);
          bundle.putBoolean("intent.extra.full.screen", true);
          bundle.putStringArrayList("intent.extra.picture.url.list", picUrls);
          bundle.putIntegerArrayList("intent.extra.gif.picture.position.list", gifUrlIndexes);
          RouteManager.getInstance().openPictureDetail(activity, bundle);
        }
      }
    } catch (JSONException e) {
      // A JSONException, such as "list" not being an array or "index" not being a number, is
      // printed and no viewer opens.
      e.printStackTrace();
    }
  }

  @JavascriptInterface
  public void trigger(final String event, final String params) {
    if (activity != null && activity.getPostFragment() != null) {
      // funcName is null when the event was never bound, and it is passed to triggerJs as is.
      final String funcName = mFuncMaps.get(event);
      // The runnable runs later on the UI thread, so it checks the activity and fragment again.
      if (Looper.getMainLooper() != Looper.myLooper() && activity != null) {
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (activity != null && activity.getPostFragment() != null) {
              activity.getPostFragment().triggerJs(funcName,
                  params);
            }
          }
        });
      } else {
        if (activity != null) {
          activity.getPostFragment().triggerJs(funcName, params);
        }
      }
      Timber.d("JS_WEBVIEW", "trigger");
    }
  }

  @JavascriptInterface
  public void ajax(final String url, final String method,
      final String data, final String dataType, final String callback, final String options) {
    if (activity != null && Looper.getMainLooper() != Looper.myLooper()) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (activity != null && activity.getPostFragment() != null) {
            activity.getPostFragment().ajaxJs(url, method, data,
                dataType, callback, options);
          }
        }
      });
    } else {
      if (activity != null && activity.getPostFragment() != null) {
        activity.getPostFragment().ajaxJs(url, method, data, dataType,
            callback, options);
      }
    }
    Timber.d("JS_WEBVIEW", "ajax");
  }

  @Override
  @JavascriptInterface
  public void loading(final String type, final String safid) {
    // The type "1" means true; any other string, including null, means false.
    if (activity != null && activity.getPostFragment() != null) {
      if (activity != null && Looper.getMainLooper() != Looper.myLooper()) {
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (activity != null && activity.getPostFragment() != null) {
              activity.getPostFragment().loadingJs("1".equals(type), safid);
            }
          }
        });
      } else {
        // Already on the main thread, so the fragment is called directly; the outer check has
        // confirmed it exists.
        activity.getPostFragment().loadingJs("1".equals(type), safid);
      }
      Timber.d("JS_WEBVIEW", "loading");
    }
  }

  @JavascriptInterface
  public void confirm(final String title, final String msg,
      final String callBack) {
    // The title, message and callback name are passed to confirmJs, which owns the dialog and the
    // callback.
    if (activity != null && activity.getPostFragment() != null) {
      if (activity != null && Looper.getMainLooper() != Looper.myLooper()) {
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            activity.getPostFragment().confirmJs(title,
                msg, callBack);
          }
        });
      } else {
        activity.getPostFragment().confirmJs(title, msg, callBack);
      }
      Timber.d("JS_WEBVIEW", "confirm");
    }
  }

  @JavascriptInterface
  public void loginDialog() {
    if (activity != null && Looper.getMainLooper() != Looper.myLooper()) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (activity != null) {
            UserCenterManager.checkIsLogin(activity, null);
          }
        }
      });
    } else {
      if (activity != null) {
        UserCenterManager.checkIsLogin(activity, null);
      }
    }
    Timber.d("JS_WEBVIEW", "loginDialog");
  }

  @JavascriptInterface
  public void exit(final String flag) {
    if (activity != null && Looper.getMainLooper() != Looper.myLooper()) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (activity != null && activity.getPostFragment() != null) {
            activity.getPostFragment().exitJs("1".equals(flag));
          }
        }
      });
    } else {
      if (activity != null && activity.getPostFragment() != null) {
        activity.getPostFragment().exitJs("1".equals(flag));
      }
    }
    Timber.d("JS_WEBVIEW", "exit");
  }

  @JavascriptInterface
  public void onJsFinished() {
    if (activity != null && activity.getPostFragment() != null) {
      if (activity != null && Looper.getMainLooper() != Looper.myLooper()) {
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (activity != null && activity.getPostFragment() != null) {
              activity.onJsFinished();
              activity.getPostFragment().onJsFinished();
            }
          }
        });
      } else {
        activity.onJsFinished();
        activity.getPostFragment().onJsFinished();
      }
      Timber.d("JS_WEBVIEW", "onJsFinished");
    }
  }

  @JavascriptInterface
  public void setEditor(final int id, final String tid, final String pid,
      final String commenter, final String content) {
    if (activity != null && Looper.getMainLooper() != Looper.myLooper()) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (activity != null && activity.getPostFragment() != null) {
            activity.getPostFragment().setEditorJs(id, tid, pid,
                commenter, content, false);
          }
        }
      });
    } else {
      if (activity != null && activity.getPostFragment() != null) {
        activity.getPostFragment().setEditorJs(id, tid, pid,
            commenter, content, false);
      }
    }
    Timber.d("JS_WEBVIEW", "setEditor");
  }

  @JavascriptInterface
  public void setReplySuccessEditor(final int id, final String tid, final String pid,
      final String commenter, final String content) {
    if (activity != null && Looper.getMainLooper() != Looper.myLooper()) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (activity != null && activity.getPostFragment() != null) {
            activity.getPostFragment().setEditorJs(id, tid, pid,
                commenter, content, true);
          }
        }
      });
    } else {
      if (activity != null && activity.getPostFragment() != null) {
        activity.getPostFragment().setEditorJs(id, tid, pid,
            commenter, content, true);
      }
    }
    Timber.d("JS_WEBVIEW", "setEditor");
  }

  @JavascriptInterface
  public void gotoActivity(final String downurl, final String path) {
    if (activity != null && Looper.getMainLooper() != Looper.myLooper()) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (activity != null && activity.getPostFragment() != null) {
            activity.getPostFragment().gotoActivityJs(downurl, path);
          }
        }
      });
    } else {
      if (activity != null && activity.getPostFragment() != null) {
        activity.getPostFragment().gotoActivityJs(downurl,
            path);
      }
    }
    Timber.d("JS_WEBVIEW", "gotoActivity");

  }

  @JavascriptInterface
  public void followGroupDialog(final String gameId,
      final String gameName, final String introduction, final String circleLogo) {
    if (activity != null && Looper.getMainLooper() != Looper.myLooper()) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (activity != null && activity.getPostFragment() != null) {
            activity.getPostFragment().followGroupDialogJs(gameId, gameName,
                introduction, circleLogo);
          }
        }
      });
    } else {
      if (activity != null && activity.getPostFragment() != null) {
        activity.getPostFragment().followGroupDialogJs(gameId,
            gameName, introduction, circleLogo);
      }
    }
    Timber.d("JS_WEBVIEW", "followGroupDialog");
  }

  /**
   * Synchronous like getWebVisibleHeight. It returns an empty string when the activity or fragment
   * is gone.
   */
  @JavascriptInterface
  public String getUuid() {
    Timber.d("JS_WEBVIEW", "getUuid");
    if (activity != null && activity.getPostFragment() != null) {
      return activity.getPostFragment().getUuidJs();
    }
    return "";
  }

  @JavascriptInterface
  public void lockEditor(final int lockType) {
    if (activity != null && Looper.getMainLooper() != Looper.myLooper()) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (activity != null && activity.getPostFragment() != null) {
            activity.getPostFragment().lockEditorJs(lockType);
          }
        }
      });
    } else {
      if (activity != null && activity.getPostFragment() != null) {
        activity.getPostFragment().lockEditorJs(lockType);
      }
    }
    Timber.d("JS_WEBVIEW", "lockEditor");
  }

  /**
   * Reads the device name from the framework Config and casts it to String; it does not depend on
   * the activity.
   */
  @JavascriptInterface
  public String getDeviceInfo() {
    Timber.d("JS_WEBVIEW", "getDeviceInfo");
    return (String) Config.getValue(SysConfigKey.DEVICE_NAME);
  }

  @JavascriptInterface
  public void checkTask(final String taskName) {
    if (activity != null && Looper.getMainLooper() != Looper.myLooper()) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (activity != null && activity.getPostFragment() != null) {
            activity.getPostFragment().checkTaskFinishJs(taskName);
          }
        }
      });
    } else {
      if (activity != null && activity.getPostFragment() != null) {
        activity.getPostFragment().checkTaskFinishJs(taskName);
      }
    }
    Timber.d("JS_WEBVIEW", "checkTask");
  }

  @JavascriptInterface
  public void statistics(final String key, final String value) {
    if (activity != null && Looper.getMainLooper() != Looper.myLooper()) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (activity != null && activity.getPostFragment() != null) {
            activity.getPostFragment().statisticsJs(key,
                value);
          }
        }
      });
    } else {
      if (activity != null && activity.getPostFragment() != null) {
        activity.getPostFragment().statisticsJs(key, value);
      }
    }
    Timber.d("JS_WEBVIEW", "checkTask");
  }

  @JavascriptInterface
  @Deprecated
  public void pageLoading(String type) {
    Timber.d("JS_WEBVIEW", "pageLoading, do nothing");
  }

  @JavascriptInterface
  public void setListCache(final int id) {
    if (activity != null && Looper.getMainLooper() != Looper.myLooper()) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (activity != null && activity.getPostFragment() != null) {
            activity.getPostFragment().setListCacheJs(id);
          }
        }
      });
    } else {
      if (activity != null && activity.getPostFragment() != null) {
        activity.getPostFragment().setListCacheJs(id);
      }
    }
    Timber.d("JS_WEBVIEW", "setListCache");
  }

  @JavascriptInterface
  public void setNickDialog() {
    if (activity != null && Looper.getMainLooper() != Looper.myLooper()) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (activity != null && activity.getPostFragment() != null) {
            activity.getPostFragment().setNickDialogJs();
          }
        }
      });
    } else {
      if (activity != null && activity.getPostFragment() != null) {
        activity.getPostFragment().setNickDialogJs();
      }
    }
    Timber.d("JS_WEBVIEW", "setNickDialog");
  }

  /**
   * Reads "subscribe", "id" and "title" from the page's JSON. The id is passed as a string to
   * GameHubSubscribeHelper, and the title becomes the label of the UMeng event sent afterwards.
   * These values do not touch the forumsId field.
   */
  @JavascriptInterface
  public void subscribe(String data) {
    JSONObject jsonObject = JSONUtils.parseJSONObjectFromString(data);
    boolean subscribe = JSONUtils.getBoolean("subscribe", jsonObject);
    String forumsId = JSONUtils.getString("id", jsonObject);
    String forumsName = JSONUtils.getString("title", jsonObject);

    GameHubSubscribeHelper.forumSubscribe(activity, forumsId, subscribe);

    UMengEventUtils.onEvent("ad_circle_post_details_from_circle_book", forumsName);
  }

  @JavascriptInterface
  public void log(final String obj) {
    if (activity != null && Looper.getMainLooper() != Looper.myLooper()) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (activity != null && activity.getPostFragment() != null) {
            activity.getPostFragment().logJs(obj);
          }
        }
      });
    } else {
      if (activity != null && activity.getPostFragment() != null) {
        activity.getPostFragment().logJs(obj);
      }
    }
    Timber.d("JS_WEBVIEW", "log");
  }

  @JavascriptInterface
  public void reportComment(final String json) {
    if (activity != null && Looper.getMainLooper() != Looper.myLooper()) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          reportComment(json);
        }
      });
    } else {
      if (activity != null) {
        OptionMenuDialog optionMenuDialog = new OptionMenuDialog(
            activity,
            new OnOptionItemClickListener() {
              @Override
              public void onItemClick(int which) {
                JSONObject jsonObject = JSONUtils.parseJSONObjectFromString(json);
                String content = JSONUtils.getString("ptcomment", jsonObject);
                // Image tags are replaced only when a '<' is followed later by a '>'. The pattern
                // is case-insensitive and non-greedy, so each tag is replaced separately; for
                // example "hi<IMG src=a>" becomes "hi" followed by the placeholder text.
                int indexOfFirstLeftAngleBracket = content.indexOf('<');
                if (indexOfFirstLeftAngleBracket != -1 && content.indexOf('>', indexOfFirstLeftAngleBracket) != -1) {
                  content = content.replaceAll("(?i)<img.*?>", activity.getString(R.string.report_content_image_placeholder));
                }
                String id = JSONUtils.getString("pid", jsonObject);
                String nick = JSONUtils.getString("nick", jsonObject);
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.report.id", id);
                bundle.putInt("intent.extra.report.content.type", ReportModel.REPORT_CONTENT_TYPE_POST_COMMENT);
                bundle.putString("intent.extra.report.nick", nick);
                // The cleaned comment text goes in as a Serializable extra, next to this bridge's
                // postId and forumsId fields.
                bundle.putSerializable("intent.extra.report.extra", content);
                bundle.putInt("intent.extra.report.extra.post.id", postId);
                bundle.putInt("intent.extra.report.extra.forums.id", forumsId);
                RouteManager.getInstance().openReport(activity, bundle);
              }
            },
            null,
            "");
        // The delete option is taken out of the menu before it is shown.
        optionMenuDialog.remove(R.id.pop_option_menu_ask_delete);
        optionMenuDialog.show();
      }
    }
  }

  @JavascriptInterface
  public void reportPost(final String json) {
    if (activity != null && Looper.getMainLooper() != Looper.myLooper()) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          reportPost(json);
        }
      });
    } else {
      if (activity != null) {
        JSONObject jsonObject = JSONUtils.parseJSONObjectFromString(json);
        // This local postId comes from the page's JSON and hides the field of the same name, so
        // the report uses the page's value.
        String postId = JSONUtils.getString("postId", jsonObject);
        String postAuthorId = JSONUtils.getString("uid", jsonObject);
        String postAuthor = JSONUtils.getString("postAuthor", jsonObject);
        String postSubject = JSONUtils.getString("postSubject", jsonObject);
        String postMessage = JSONUtils.getString("postMessage", jsonObject);
        // Parsing ends here; the activity builds the report from these five strings.
        activity.reportPostInfo(postId, postAuthorId, postAuthor, postSubject, postMessage);
      }
    }
  }
}
