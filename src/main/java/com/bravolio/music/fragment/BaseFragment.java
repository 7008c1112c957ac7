/*
 * Subclasses supply a layout id, view setup and a data load; the base class owns the Unbinder and
 * the two flags that decide when the load may run.
 */
package com.bravolio.music.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Inflates getLayoutId, binds it with ButterKnife and unbinds it when the view goes, so bound
 * fields are null then. lazyFetchData runs once the view exists and the page is visible: its own
 * hint and, for a page inside another page, its parent's.
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;
    private boolean isViewCreated;
    private boolean isDataFetched;

    protected abstract int getLayoutId();

    protected abstract void onInitView(Bundle savedInstanceState);

    protected abstract void lazyFetchData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // Runs after binding, so annotated view fields are already set when subclasses touch them.
        onInitView(savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        fetchDataIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        fetchDataIfVisible();
        // The hint can arrive before the fragment is attached, when its child fragment manager
        // cannot yet be used.
        if (isAdded()) {
            // Children that were blocked only because this page was hidden get another check now.
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof BaseFragment) {
                    ((BaseFragment) child).fetchDataIfVisible();
                }
            }
        }
    }

    private void fetchDataIfVisible() {
        Fragment parent = getParentFragment();
        if (isViewCreated && getUserVisibleHint() && (parent == null || parent.getUserVisibleHint()) && !isDataFetched) {
            // Set before the call, so a fetch triggered again from inside lazyFetchData is
            // skipped; it stays true until the view is destroyed.
            isDataFetched = true;
            lazyFetchData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        // Cleared so that a recreated view loads its data again once it is visible.
        isDataFetched = false;
        unbinder.unbind();
    }
}
