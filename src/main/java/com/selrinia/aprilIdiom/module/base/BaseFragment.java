/*
 * Fragment base that inflates its view once and reuses it, and turns the visibility hint plus view
 * creation into a single initData call followed by visible and hidden callbacks.
 * setUserVisibleHint and onCreateView both call dispatchPageVisibility, so whichever happens
 * second triggers the first load. onHiddenChanged drives the same onVisible and onHidden hooks for
 * show and hide transactions.
 */
package com.selrinia.aprilIdiom.module.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selrinia.apiutils.util.Logger;

import java.util.UUID;

public abstract class BaseFragment extends Fragment {
    private View contentView;
    private Boolean viewCreated = false;
    private Boolean firstVisit = true;
    public Boolean userVisible = false;
    protected String fragmentUuid;

    public String tag = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentUuid = UUID.randomUUID().toString();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once; later calls return the cached view, so initViews and
        // initListeners run only on the first call.
        if (contentView == null) {
            int layoutId = getLayoutId();
            // A layout id of 0 means a subclass must override getContentView to supply the view.
            contentView = layoutId == 0 ? getContentView() : inflater.inflate(layoutId, container, false);
            if (contentView == null) {
                throw new RuntimeException("content view is null.");
            }
            initViews(contentView);
            initListeners();
            viewCreated = true;
            dispatchPageVisibility();
        }

        // A reused view may still be attached to its old container, and a view can have only one
        // parent, so it is detached first.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }

        return contentView;
    }

    public abstract void initViews(View root);

    protected View getContentView() {
        return contentView;
    }

    public abstract int getLayoutId();

    public abstract void initListeners();

    public abstract void initData();

    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            onVisible();
        } else {
            onHidden();
        }
    }

    public void onHidden() {}

    public void onVisible() {}

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onHidden();
        } else {
            onVisible();
            onShown();
        }
    }

    // Loads data on the first visible moment after the view exists, then forwards visibility changes
    private void dispatchPageVisibility() {
        // userVisible starts false, so initData runs only after a true hint; a true hint before
        // the view exists waits until onCreateView sets viewCreated.
        if (userVisible && viewCreated && firstVisit) {
            firstVisit = false;
            initData();
            onVisibilityChanged(true);
            Logger.log("onPageStart" + tag);
        } else if (viewCreated && !firstVisit) {
            onVisibilityChanged(userVisible);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        dispatchPageVisibility();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public void onShown() {
    }
}
