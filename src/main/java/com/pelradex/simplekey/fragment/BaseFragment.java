package com.pelradex.simplekey.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.pelradex.simplekey.ui.componentBuilder.ToastBuilder;

/**
 * Base for fragments that need a Context and a ToastBuilder bound to it before onCreateView runs.
 */
public class BaseFragment extends Fragment {

    protected Context context;
    protected ToastBuilder toast;

    public BaseFragment(Context context) {
        this.context = context;
        this.toast = new ToastBuilder(context);
    }

}
