/*
 * Adapter for AdDialogInterface where every callback does nothing by default. Request failure,
 * show failure and type exception all route to error(), so a subclass can override error() alone
 * to handle every failure.
 */
package com.selrinia.aprilIdiom.uiwidget.dialog.jumpDialog;

import java.util.List;
import java.util.Map;

public abstract class AdDialogHelperInterface implements AdDialogInterface {

    @Override
    public void requestFailure(){
        error();
    }

    @Override
    public void showAdSuccess(){

    }

    @Override
    public void showAdFailure(){
        error();
    }

    @Override
    public void showDoubleAdSuccess(){

    }

    @Override
    public void adShowFinish(){

    }

    @Override
    public void typeException(){
        error();
    }

    @Override
    public void error(){

    }

    public void onRewardVerify(boolean rewardVerifyResult, String msg, String extraInfo, List<Map<String, Object>> props) throws InterruptedException {

    }
}
