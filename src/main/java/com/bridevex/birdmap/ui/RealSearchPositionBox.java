/*
 * A search bar that, like RealSearchBox, inflates a text field, back view, search button, delete
 * button and speak image, and routes clicks, text changes, the Enter key and global layout passes
 * to one OnSearchBoxInterActListener. Unlike RealSearchBox, it reports every text change whatever
 * the field's focusability, hides the speak image on any edit, and has no focus-change callback.
 * With no listener set, callbacks are skipped and the delete button does nothing.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.minimap.util.InputMethodUtil;

public class RealSearchPositionBox extends LinearLayout implements View.OnClickListener{

    private View mSboxBack = null;
    private EditText mSboxText = null;
    private TextView mSboxSearch = null;
    private ImageView mSboxDel = null;
    private ImageView mSboxSpeak = null;
    private OnSearchBoxInterActListener mOnSearchBoxInterActListener;
    /**
     * Kept in a field so that onDetachedFromWindow removes the same instance that
     * onAttachedToWindow added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    public RealSearchPositionBox(Context context) {
        super(context);
        init(context);
    }

    public RealSearchPositionBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Called from both constructors before any subclass fields are set, so an override of
     * getLayoutResource must not depend on them; each looked-up view is used without a null check.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(getLayoutResource(),
                this,
                true);
        mSboxText = (EditText) v.findViewById(R.id.sbox_text);
        mSboxBack = v.findViewById(R.id.sbox_image);
        mSboxSearch = (TextView) v.findViewById(R.id.sbox_speak);
        mSboxDel = (ImageView) v.findViewById(R.id.btn_delcontent);
        mSboxSpeak = (ImageView) v.findViewById(R.id.img_sbox_speak);
        setOnclickListener();
    }

    private void setOnclickListener() {
        mSboxText.setOnClickListener(this);
        mSboxBack.setOnClickListener(this);
        mSboxSearch.setOnClickListener(this);
        mSboxDel.setOnClickListener(this);
        mSboxSpeak.setOnClickListener(this);
        mSboxText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // There is no focusability check here, so edits made through setSearchText also
                // reach the listener.
                if (mOnSearchBoxInterActListener != null) {
                    mOnSearchBoxInterActListener.onTextChange(s);
                }

                // Any edit, including clearing, hides the speak image and leaves the search button
                // visible; only the delete button depends on length. For example, "ab" shows it,
                // and "" hides it and then fires onTextClear.
                if (s.length() > 0) {
                    mSboxDel.setVisibility(View.VISIBLE);
                    mSboxSpeak.setVisibility(View.GONE);
                    mSboxSearch.setVisibility(View.VISIBLE);
                } else {
                    mSboxDel.setVisibility(View.GONE);
                    mSboxSpeak.setVisibility(View.GONE);
                    mSboxSearch.setVisibility(View.VISIBLE);
                    if (mOnSearchBoxInterActListener != null) {
                        mOnSearchBoxInterActListener.onTextClear();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mSboxText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Searches on the down event of Enter only and consumes it, so the matching up
                // event is not treated as a second search.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (mOnSearchBoxInterActListener != null) {
                        mOnSearchBoxInterActListener.onSearch(getSearchText());
                    }
                    return true;
                }
                return false;
            }
        });

        // Called on every layout pass of the window while this box is attached to it.
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mOnSearchBoxInterActListener != null) {
                    mOnSearchBoxInterActListener.onKeyBoardChange();
                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // The listener is read once; if it is null, every click is dropped, including delete.
        final RealSearchPositionBox.OnSearchBoxInterActListener listener = this.mOnSearchBoxInterActListener;
        if (listener != null) {
            switch (v.getId()) {
                case R.id.sbox_text:
                    listener.onEditClick();
                    break;
                case R.id.btn_delcontent:
                    // A false result from onDel asks the box to clear the text itself, which runs
                    // the watcher with empty text and so fires onTextClear.
                    if (!listener.onDel()) {
                        mSboxText.setText("");
                    }
                    break;
                case R.id.img_sbox_speak:
                    listener.onSpeak();
                    break;
                case R.id.sbox_image:
                    listener.onBack();
                    break;
                case R.id.sbox_speak:
                    listener.onSearch(getSearchText());
                    break;
            }
        }
    }

    /**
     * Clearing first and then appending makes the listener receive onTextClear and then
     * onTextChange with the new text.
     */
    public void setSearchText(String text) {
        mSboxText.setText("");
        mSboxText.append(text);
    }

    /**
     * Runs later on the UI thread through post. The keyboard opens only when requestFocus
     * succeeds, while hiding happens without a focus check.
     */
    public void focusMe(final boolean isFocus) {
        post(new Runnable() {
            @Override
            public void run() {
                if (isFocus) {
                    if (mSboxText.requestFocus()) {
                        InputMethodUtil.showInputMethod(getContext(), mSboxText);
                    }
                } else {
                    InputMethodUtil.hideInputMethod(getContext(), mSboxText);
                }
            }
        });

    }

    public void setOnSearchBoxInterActListener(OnSearchBoxInterActListener onSearchBoxInterActListener) {
        this.mOnSearchBoxInterActListener = onSearchBoxInterActListener;
    }

    /**
     * Both the Enter key and the search button pass this to onSearch, so each search gets the
     * field's current Editable.
     */
    public Editable getSearchText() {
        return mSboxText.getText();
    }

    public void addSearchTextWatcher(TextWatcher watcher) {
        mSboxText.addTextChangedListener(watcher);
    }

    public void removeSearchTextChangedListener(TextWatcher watcher) {
        mSboxText.removeTextChangedListener(watcher);
    }

    /**
     * Subclasses can return another layout here, but it must define all five ids looked up in
     * init.
     */
    protected int getLayoutResource() {
        return R.layout.real_search_position_box;
    }

    /**
     * Offers the same callbacks as RealSearchBox's listener except onFoucusChanged; the return
     * value of onDel decides whether the box clears the text.
     */
    public interface OnSearchBoxInterActListener {
        public void onBack();

        public void onSearch(Editable text);

        public boolean onDel();

        public void onSpeak();

        public void onKeyBoardChange();

        public void onTextChange(CharSequence s);

        public void onTextClear();

        public void onEditClick();
    }
}
