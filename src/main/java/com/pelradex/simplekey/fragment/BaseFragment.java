package com.pelradex.simplekey.fragment;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.pelradex.simplekey.ui.componentBuilder.ToastBuilder;

/**
 * Base for fragments that need a Context and a ToastBuilder bound to it before onCreateView runs;
 * both follow the activity the fragment is attached to.
 */
public class BaseFragment extends Fragment {

    protected Context context;
    protected ToastBuilder toast;

    /**
     * The system re-creates a fragment through this constructor after a rotation or a process
     * restore; onAttach then binds it to its new activity.
     */
    public BaseFragment() {
    }

    public BaseFragment(Context context) {
        this.context = context;
        this.toast = new ToastBuilder(context);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        this.toast = new ToastBuilder(context);
    }

}
