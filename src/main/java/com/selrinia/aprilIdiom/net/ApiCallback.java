/*
 * Base Retrofit callback that turns raw responses into business callbacks. onResponse calls
 * onFinish first and then routes by status. Code 303 in the body finishes the held activity and
 * exits the process. Code 106001 reloads the main page. A succeeded DTO goes to onSuccess and a
 * failed one to onResultError, while HTTP errors go to onException. Subclasses override only the
 * hooks they need; onSuccess is the one they must implement.
 */
package com.selrinia.aprilIdiom.net;

import com.selrinia.aprilIdiom.application.MyApplication;
import com.selrinia.aprilIdiom.dto.BaseDTO;
import com.selrinia.aprilIdiom.module.main.MainActivity;
import com.selrinia.aprilIdiom.util.ActivityHolder;
import com.selrinia.aprilIdiom.util.ConfigFlags;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallback<T extends BaseDTO> implements Callback<T> {

    public ApiCallback() {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onFinish();
        try {
            // This check comes before every other one, and when it matches no callback hook runs.
            if (response.body() != null && response.body().code == 303) {
                ActivityHolder.activity.finish();
                System.exit(0);
            } else {
                if (response.isSuccessful()) {
                    T dto = response.body();
                    // A successful response with no body counts as a business error with a null
                    // DTO, so onResultError overrides receive null in this case.
                    if (dto == null) {
                        onResultError(null);
                        return;
                    }
                    if (dto.code == 106001) {
                        MainActivity.getInstance().reloadUrl();
                    } else {
                        if (dto.isSucceeded()) {
                            onSuccess(dto);
                        } else {
                            onResultError(dto);
                        }
                    }

                } else {
                    // On an HTTP error the page is reloaded when the status is 102 or the feature
                    // flag is on. onException then runs with null rather than an exception.
                    if (response.code() == 102 || ConfigFlags.isFeatureEnabled(MyApplication.getInstance().getApplicationContext())) {
                        MainActivity.getInstance().reloadUrl();
                    }
                    onException(null);
                }

            }
        } catch (Exception e) {
            // Exceptions thrown from any hook, including onSuccess, end here: they are printed and
            // not rethrown.
            e.printStackTrace();
        }
    }


    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (t != null) {
            t.printStackTrace();
        }
        try {
            // As in onResponse, onFinish runs first, and then onException receives the Throwable
            // wrapped in an Exception.
            onFinish();
            onException(new Exception(t));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onException(Exception e) {
    }

    /**
     * 接口返回业务失败或无数据时回调
     */
    public void onResultError(BaseDTO dto) {
    }

    public void onFinish() {
    }


    public abstract void onSuccess(T t) throws JSONException;


}
