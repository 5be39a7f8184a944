/*
 * A dialog that shows a text with Facebook, Twitter and mail buttons whose click handlers the
 * caller supplies. newInstance stores the text in the arguments. setListeners must be called
 * before the view is created, because onCreateView attaches only the listeners that are non-null
 * at that moment. Buttons without a listener get no click handler.
 */
package com.cynolin.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.cynolin.R;

public class ShareDialog extends DialogFragment{

    /**
     * Using ARG_TEXT before its declaration is legal here, since it is a static constant.
     */
    public static ShareDialog newInstance(String text) {
        ShareDialog shareDiag = new ShareDialog();

        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        shareDiag.setArguments(args);

        return shareDiag;
    }

    private static final String ARG_TEXT = "text";
    /**
     * The listeners are plain fields, not arguments, so a fragment the system recreates comes back
     * with none set.
     */
    private View.OnClickListener mFBClickListener;
    private View.OnClickListener mTwitterListener;
    private View.OnClickListener mMailClickListener;

    public void setListeners(View.OnClickListener fbListener,View.OnClickListener twitterListener,View.OnClickListener mailListener){
        mFBClickListener = fbListener;
        mTwitterListener = twitterListener;
        mMailClickListener = mailListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_share_layout,
                container, false);
        TextView textView = (TextView)view.findViewById(R.id.share_text);
        // This relies on arguments from newInstance, since getArguments returns null otherwise.
        textView.setText(getArguments().getString(ARG_TEXT));

        if(mFBClickListener != null)
            view.findViewById(R.id.share_facebook).setOnClickListener(mFBClickListener);
        if(mTwitterListener != null)
            view.findViewById(R.id.share_twitter).setOnClickListener(mTwitterListener);
        if(mMailClickListener != null)
            view.findViewById(R.id.share_mail).setOnClickListener(mMailClickListener);

        // Requested before DialogFragment sets the dialog content, which window features require.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        return view;
    }
}
