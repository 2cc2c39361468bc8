/*
 * Gives each interceptor its own getter, so InterceptionApiImpl can look one up by the kind of
 * call. The view scroll, edit text, view and keyboard getters are not called by
 * InterceptionApiImpl.
 */
package com.dynatrace.android.sessionreplay.tracking.interceptors;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dynatrace.android.sessionreplay.tracking.interceptors.impl.compound.CompoundButtonInterceptor;
import com.dynatrace.android.sessionreplay.tracking.interceptors.impl.compound.RadioGroupInterceptor;

/**
 * Hands out the interceptors that hook tracking into views, dialogs and popups.
 */
public interface InterceptorFactory {
    /**
     * Typed for View because the call site knows the list only as a View;
     * ListViewReloadInterceptor casts it.
     */
    ReloadInterceptor<View> getTableReloadInterceptor();

    ViewInterceptor<View> getViewScrollViewInterceptor();

    AbsListViewScrollInterceptor getListViewScrollInterceptor();

    FragmentInterceptor<View> getFragmentInterceptor();

    ViewInterceptor<EditText> getEditTextInterceptor();

    ViewInterceptor<ViewGroup> getViewInterceptor();

    WebLoadInterceptor getWebLoadInterceptor();

    KeyboardInterceptor getKeyboardInterceptor();

    CompoundButtonInterceptor getCompoundButtonInterceptor();

    RadioGroupInterceptor getRadioGroupInterceptor();

    DialogInterceptor getDialogInterceptor();

    PopupInterceptor getPopupInterceptor();
}
