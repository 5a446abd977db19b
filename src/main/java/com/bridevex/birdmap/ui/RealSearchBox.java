/*
 * A search bar that inflates a layout with a text field, back view, search button, delete button
 * and speak image, and passes each user action to one OnSearchBoxInterActListener. Clicks go
 * through onClick, which picks a callback by view id. Typing goes through a TextWatcher that shows
 * or hides the delete button and reports onTextChange or onTextClear. The Enter key and the search
 * button both call onSearch with the field's current Editable. A global layout listener is
 * registered only while the view is attached, and with no listener set every callback is skipped.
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

public class RealSearchBox extends LinearLayout implements View.OnClickListener{

    private View mSboxBack = null;
    /**
     * Protected, like mSboxDel, so subclasses that override getLayoutResource can reach it; their
     * layout must still hold every id looked up in init.
     */
    protected EditText mSboxText = null;
    private TextView mSboxSearch = null;
    protected ImageView mSboxDel = null;
    private ImageView mSboxSpeak = null;
    private OnSearchBoxInterActListener mOnSearchBoxInterActListener;
    /**
     * Created in processListener and kept in a field so that onDetachedFromWindow removes the same
     * instance that onAttachedToWindow added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    public RealSearchBox(Context context) {
        super(context);
        init(context);
    }
    public RealSearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Runs from both constructors, before any subclass fields are set, so an override of
     * getLayoutResource must not depend on them. Each findViewById result is used without a null
     * check, so a layout lacking any of the five ids fails in processListener.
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
        processListener();
    }

    private void processListener() {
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
                // While the field is not focusable, text changes, whether typed or set through
                // setSearchText, reach neither the listener nor the button visibility.
                if (!mSboxText.isFocusable()) {
                    return;
                }
                if(mOnSearchBoxInterActListener != null){
                    mOnSearchBoxInterActListener.onTextChange(s);
                }

                // The search button stays visible in both branches and only the delete button
                // follows the text. For example, typing "a" shows it, and deleting back to ""
                // hides it and fires onTextClear right after onTextChange.
                if (s.length() > 0) {
                    mSboxDel.setVisibility(View.VISIBLE);
                    mSboxSearch.setVisibility(View.VISIBLE);
                } else {
                    mSboxDel.setVisibility(View.GONE);
                    mSboxSearch.setVisibility(View.VISIBLE);
                    if(mOnSearchBoxInterActListener != null){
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
                // Only the down event of Enter starts a search, so one key press searches once;
                // returning true consumes it even with no listener, while the up event falls
                // through with false.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (mOnSearchBoxInterActListener != null) {
                        mOnSearchBoxInterActListener.onSearch(getSearchText());
                    }
                    return true;
                }
                return false;
            }
        });

        mSboxText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mOnSearchBoxInterActListener != null) {
                    mOnSearchBoxInterActListener.onFoucusChanged(hasFocus);
                }
            }
        });
        // Fires on every global layout pass of the window, not only keyboard changes, while the
        // box is attached to a window.
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(mOnSearchBoxInterActListener != null){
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
        // Read once into a local so the whole dispatch uses one listener; without one, no click
        // has any effect, not even delete.
        final RealSearchBox.OnSearchBoxInterActListener listener = this.mOnSearchBoxInterActListener;
        if (listener != null) {
            switch (v.getId()) {
                case R.id.sbox_text:
                    listener.onEditClick();
                    break;
                case R.id.btn_delcontent:
                    // A true result means the listener handled the delete itself; false leaves the
                    // clearing to the box, which then runs the text watcher with empty text.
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
                // The id sbox_speak belongs to mSboxSearch, the search button, while
                // img_sbox_speak is the speak image.
                case R.id.sbox_speak:
                    listener.onSearch(getSearchText());
                    break;
            }
        }
    }

    /**
     * A null text is ignored. Clearing first and then appending makes the watcher see empty text
     * first, so onTextClear fires before onTextChange reports the new value.
     */
    public void setSearchText(String text) {
        if (text != null) {
            mSboxText.setText("");
            mSboxText.append(text);
        }
    }

    /**
     * Posting defers the work to a later pass of the UI thread's message queue. The keyboard opens
     * only if the field actually took focus, while hiding needs no focus check.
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

    public Editable getSearchText() {
        return mSboxText.getText();
    }

    public void addSearchTextWatcher(TextWatcher tw) {
        this.mSboxText.addTextChangedListener(tw);
    }
    public void removeSearchTextChangedListener(TextWatcher watcher){
        this.mSboxText.removeTextChangedListener(watcher);
    }
    /**
     * Subclasses override this to inflate another layout, which must define the same five ids used
     * in init.
     */
    protected int getLayoutResource(){
        return R.layout.real_search_box;
    }

    public interface OnSearchBoxInterActListener {
        public void onBack();
        public void onSearch(Editable text);
        public boolean onDel();
        public void onSpeak();
        public void onFoucusChanged(boolean hasFocus);
        public void onKeyBoardChange();
        public void onTextChange(CharSequence s);
        public void onTextClear();
        public void onEditClick();
    }
}
