/*
 * Callbacks for clicks on the rule button and the apply button.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

public interface ApplyRuleListener {
    void onRuleBtnClick();

    void onApplyBtnClick();
}
