/*
 * Holds one game-circle post on a game introduction page, with a thread id and a subject read from
 * JSON. A thread id of exactly 0 marks the model as empty, so a negative id still counts as
 * present.
 */
package com.m4399.gamecenter.plugin.main.models.gamedetail;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @function 代表游戏介绍界面的游戏圈帖子实体信息
 */
public class GameDetailIntroGameHubModel extends ServerModel implements Serializable{

    private int tid;
    private String subject;


    @Override
    public void parse(JSONObject jsonObject) {
      tid = JSONUtils.getInt("tid",jsonObject);
      subject = JSONUtils.getString("subject",jsonObject);
    }

    public int getTid() {
        return tid;
    }

    public String getSubject() {
        return subject;
    }

    @Override
    public boolean isEmpty() {
        return tid == 0;
    }

    @Override
    public void clear() {
        tid = 0;
        subject = null;
    }
}
