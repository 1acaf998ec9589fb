/*
 * Drives the task screens and the daily sign under Robolectric against a PluginHost that serves
 * canned bodies and records requests. Setup logs a user in and serves a task list with a level
 * header of 20 out of 50 experience, a single task and a group holding one child. Tests open
 * screens through RouteManager, wait for served text, click, and check the next screen or the
 * logged request; openMyTask is the shared entry that waits for the header before any click.
 */
package com.m4399.gamecenter.plugin.main.task;

import static com.m4399.gamecenter.plugin.main.makemoney.MakeMoneyJobTest.click;
import static com.m4399.gamecenter.plugin.main.makemoney.MakeMoneyJobTest.waitTip;
import static host.PluginHost.waitShows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.m4399.gamecenter.plugin.main.R;

import com.m4399.gamecenter.plugin.main.controllers.daily.DailySignActivity;
import com.m4399.gamecenter.plugin.main.controllers.task.MyTaskActivity;
import com.m4399.gamecenter.plugin.main.controllers.task.SubTaskActivity;
import com.m4399.gamecenter.plugin.main.controllers.task.TaskDetailActivity;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.user.UserJobTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.PluginHost;

/**
 * The user's tasks and the daily sign.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskJobTest {
    private PluginHost host;
    private Activity launcher;

    @Before
    public void start() throws Exception {
        host = new PluginHost();
        // Logging in comes before the task list is served and before any screen opens, since every
        // test here acts as a signed-in user.
        UserJobTest.login(host);
        launcher = Robolectric.buildActivity(Activity.class).setup().get();
        // Default list for every test: unlock true, so tasks show their own states; task 11 is a
        // plain task and task 12 a group whose sub array holds child 13.
        host.serve("service/android/v1.3/task-list.html", "{\"unlock\":true,\"exp\":20,\"currentLevel\":2,"
                + "\"nextExp\":50,\"data\":[{\"id\":\"11\",\"title\":\"每日签到\",\"hebi\":5,\"action\":\"signin_daily\"},"
                + "{\"id\":\"12\",\"title\":\"新手任务\",\"sub\":[{\"id\":\"13\",\"title\":\"发一条动态\","
                + "\"action\":\"post_feed\"}]}]}");
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Opens my tasks, sees the served level and experience in the header, and scrolls to the tasks.
     */
    private MyTaskActivity openMyTask() throws Exception {
        RouteManager.getInstance().openMyTask(launcher);
        MyTaskActivity tasks = host.startedActivity(MyTaskActivity.class);
        // 20/50 is exp over nextExp from the served list, so seeing it means the list has loaded
        // before the scroll.
        waitShows(tasks, "20/50");
        ((RecyclerView) tasks.findViewById(R.id.recycler_view)).scrollToPosition(2);
        return tasks;
    }

    @Test
    public void myTaskListsTasksAndOpensDetail() throws Exception {
        // The detail body repeats task 11, so the detail screen shows the same title that was
        // clicked.
        host.serve("service/android/v1.0/task-detail.html", "{\"id\":\"11\",\"title\":\"每日签到\",\"hebi\":5,"
                + "\"action\":\"signin_daily\"}");
        MyTaskActivity tasks = openMyTask();
        click(tasks, "每日签到");
        TaskDetailActivity detail = host.startedActivity(TaskDetailActivity.class);
        waitShows(detail, "每日签到");
        // The id 11 of the clicked task is sent as taskId on the detail request.
        assertTrue(UserJobTest.sent(host, "GET\tservice/android/v1.0/task-detail.html").contains("taskId=11"));
    }

    @Test
    public void groupTaskOpensChildTasks() throws Exception {
        // Clicking the group row opens a child-task screen fed by the group's sub array instead of
        // a detail screen.
        click(openMyTask(), "新手任务");
        SubTaskActivity sub = host.startedActivity(SubTaskActivity.class);
        waitShows(sub, "发一条动态");
        // The user has unlocked tasks, so a child of a group shows its own state, not 未解锁.
        waitShows(sub, sub.getString(R.string.unfinished));
    }

    @Test
    public void lockedUserUnlocksTasks() throws Exception {
        // Serves the task-list path with unlock false, so this test expects the screen to open in
        // its locked state with the lock tip.
        host.serve("service/android/v1.3/task-list.html", "{\"unlock\":false,\"exp\":20,\"currentLevel\":2,"
                + "\"nextExp\":50,\"data\":[{\"id\":\"11\",\"title\":\"每日签到\",\"hebi\":5}]}");
        // An empty object is the whole unlock reply; after it the tip appears and the header comes
        // back.
        host.serve("service/android/v1.0/task-unlockList.html", "{}");
        RouteManager.getInstance().openMyTask(launcher);
        MyTaskActivity tasks = host.startedActivity(MyTaskActivity.class);
        waitShows(tasks, tasks.getString(R.string.my_task_locked_tip));
        click(tasks, tasks.getString(R.string.my_task_unlock));
        waitTip(tasks, "任务已解锁");
        // The header shows 20/50 again only once the list is loaded after the unlock.
        waitShows(tasks, "20/50");
        assertTrue(host.requests().contains("task-unlockList.html"));
    }

    @Test
    public void dailySignShowsCountAndSigns() throws Exception {
        // Before signing: 1234 users today, 3 days signed and today_signed 0.
        host.serve("android/box/v1.1/sign-view.html", "{\"hebi\":5,\"today_users\":1234,\"signed_day\":3,"
                + "\"today_signed\":0,\"cycle_day\":7,\"hebi_day_list\":{\"1\":1,\"2\":2,\"3\":3,\"4\":4,\"5\":5,\"6\":6,"
                + "\"7\":7}}");
        // The sign-in reply raises the count to 1235 and signed days to 4, which the screen shows
        // after the click.
        host.serve("android/box/v1.0/sign-in.html", "{\"hebi\":5,\"signed_day\":4,\"today_users\":1235}");
        RouteManager.getInstance().openDailySign(launcher, null);
        DailySignActivity sign = host.startedActivity(DailySignActivity.class);
        waitShows(sign, "今日已有 1234 人签到");
        sign.findViewById(R.id.daily_sign_btn_sign).performClick();
        waitShows(sign, "今日已有 1235 人签到");
        // The POST sends day=3, the signed_day from the view body before signing, not the 4
        // returned after it.
        assertTrue(UserJobTest.sent(host, "POST\tandroid/box/v1.0/sign-in.html").contains("day=3"));
    }
}
