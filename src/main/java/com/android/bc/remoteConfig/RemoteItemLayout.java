/*
 * A reusable settings row view: it inflates one base item layout as its only child and keeps
 * references to its label, centre tip, edit box, icon, check button, selection mark, value text,
 * arrow, custom image and four divider views. Callers choose a look through the *WithParams
 * methods, most of which first call setDefaultMode to clear text, hint and red dot, then
 * setItemMode to show the matching right-hand widget, then fill text, icon and height. setItemMode
 * and setDiverMode store the chosen mode in fields and toggle view visibility, and
 * setLeftIconVisibility also moves the short bottom divider's indent. Row height is applied by
 * replacing the child's layout params through setLayoutHeight. The width-based sizing in
 * setItemMode only takes effect once the view has a nonzero width.
 */
package com.android.bc.remoteConfig;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.RedDotImageView;
import com.android.bc.util.Utility;

public class RemoteItemLayout extends RelativeLayout {
    /* Item Mode */
    public static final int ITEM_MODE_SEL = 0;
    /**
     * HAS_SUB shows the arrow and pins the right-hand value text to its left; NO_SUB hides every
     * right-hand widget and sizes the value text from the row width.
     */
    public static final int ITEM_MODE_HAS_SUB = 1;
    public static final int ITEM_MODE_NO_SUB = 2;
    public static final int ITEM_MODE_CHECK = 3;
    public static final int ITEM_MODE_EDIT = 4;
    public static final int ITEM_MODE_CUSTOM_RIGHT_IMAGE = 5;
    public static final int ITEM_MODE_CUSTOM_RIGHT_HAS_SUB = 6;

    /* Diver Mode */
    public static final int ITEM_DIVER_MODE_TOP = 0;
    /**
     * CENTER shows only the short bottom divider; setDiverMode holds the full table of which
     * dividers each mode shows.
     */
    public static final int ITEM_DIVER_MODE_CENTER = 1;
    public static final int ITEM_DIVER_MODE_BOTTOM = 2;
    public static final int ITEM_DIVER_MODE_SINGLE = 3;

    public static final int REMOTE_CONFIG_DEFAULT_BLANK_ITEM_HEIGHT = 45;

    /**
     * A left image resource of 0 means no icon: the icon is then made INVISIBLE, not GONE, so it
     * still takes its space and the label keeps the same indent as rows that have an icon.
     */
    public static final int NO_IMAGE_RESOURCES = 0;

    private TextView mTextView;
    private TextView mCenterTipText;
    private EditText mEditText;
    private RedDotImageView mIconView;
    private LinearLayout mLayout;
    private ImageView mCheckButton;
    private ImageView mSelView;
    private TextView mSelText;
    private ImageView mMoreView;
    private ImageView mCustomRightView;

    private View mBottomLongDiver;
    private View mBottomShortDiver;
    private View mTopLongDiver;
    private View mTopShortDiver;

    private LayoutInflater mLayoutInflater;

    /**
     * Free int slot for callers: set to 0 in findViews and otherwise changed only through
     * setValue; no view shows it.
     */
    private int mValue;
    /**
     * Last value passed to setItemMode, stored even when the switch rejects it; it stays 0 until
     * setItemMode is first called.
     */
    private int mItemMode;
    private int mDiverMode;
    /**
     * Backing store for the overridden getTag and setTag, used instead of View's own tag storage.
     */
    private Object mTag;
    private static final String TAG = "RemoteItemLayout";

    /**
     * Both constructors build the child hierarchy at once, so the view fields are bound before any
     * mode method can be called.
     */
    public RemoteItemLayout(Context context) {
        super(context);
        findViews();
    }

    public RemoteItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
    }

    /**
     * Inflates the base item without a parent, so the root's own layout params are not applied,
     * and adds it as child 0 with full width and the item height dimension; setLayoutHeight and
     * setDefaultMode both rely on it being child 0. Being public, a second call would add another
     * child and rebind every field to the new views.
     */
    public void findViews() {
        mLayoutInflater = LayoutInflater.from(getContext());
        RelativeLayout baseRelativeLayout;
        baseRelativeLayout = (RelativeLayout) mLayoutInflater.inflate(R.layout.remote_config_base_item, null, false);
        RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                (int)getResources().getDimension(R.dimen.remote_config_item_height));
        addView(baseRelativeLayout, lp);
        mLayout = (LinearLayout)baseRelativeLayout.findViewById(R.id.remote_base_item_layout);
        mIconView = (RedDotImageView)baseRelativeLayout.findViewById(R.id.remote_base_item_icon_image);
        mEditText = (EditText)baseRelativeLayout.findViewById(R.id.remote_base_item_edit);
        mTextView = (TextView)baseRelativeLayout.findViewById(R.id.remote_base_item_text_view);
        mCenterTipText = (TextView)baseRelativeLayout.findViewById(R.id.center_tip_text);
        mMoreView = (ImageView)baseRelativeLayout.findViewById(R.id.remote_base_item_more);
        mCheckButton = (ImageView)baseRelativeLayout.findViewById(R.id.remote_base_item_slip_button);
        mSelView = (ImageView)baseRelativeLayout.findViewById(R.id.remote_base_item_sel_button);
        mSelText = (TextView)baseRelativeLayout.findViewById(R.id.remote_base_item_sel_text);
        mCustomRightView = (ImageView)baseRelativeLayout.findViewById(R.id.remote_base_item_custom_view);

        mTopLongDiver = baseRelativeLayout.findViewById(R.id.remote_base_item_top_lone_diver);
        mTopShortDiver= baseRelativeLayout.findViewById(R.id.remote_base_item_top_short_diver);
        mBottomLongDiver = baseRelativeLayout.findViewById(R.id.remote_base_item_bottom_lone_diver);
        mBottomShortDiver = baseRelativeLayout.findViewById(R.id.remote_base_item_bottom_short_diver);

        mValue = 0;
        // A new item shows the top and bottom long dividers until a caller picks another divider
        // mode.
        setDiverMode(ITEM_DIVER_MODE_SINGLE);
    }

    /* reset layout to default mode */
    public void setDefaultMode(){
        // Clears only the hint, the input type, the label and value texts and the red dot; text
        // colours, the single-line flag, centre tip visibility, the icon image and the edit box
        // text are left as they were, so each mode method sets the ones it needs.
        mEditText.setHint("");
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        mTextView.setText("");
        mSelText.setText("");
        mIconView.setIsHasRedDot(false);
        // Child 0 is the inflated base item; this restores the whole row if child 0 was hidden.
        getChildAt(0).setVisibility(View.VISIBLE);
    }

    /**
     * Each handled case sets the visibility of all five right-hand widgets (arrow, selection mark,
     * edit box, check button, custom image), so a widget from the previous mode never stays on
     * screen; the left icon and centre tip are left to the callers. An unknown value is logged and
     * changes no view.
     */
    public void setItemMode(int itemMode) {
        mItemMode = itemMode;
        switch (itemMode){
            case ITEM_MODE_SEL:
                mMoreView.setVisibility(GONE);
                mSelView.setVisibility(VISIBLE);
                mEditText.setVisibility(GONE);
                mCheckButton.setVisibility(GONE);
                mCustomRightView.setVisibility(GONE);
                break;
            case ITEM_MODE_CHECK:
                mMoreView.setVisibility(GONE);
                mSelView.setVisibility(GONE);
                mEditText.setVisibility(GONE);
                mCheckButton.setVisibility(VISIBLE);
                mCustomRightView.setVisibility(GONE);
                break;
            case ITEM_MODE_HAS_SUB:
                mMoreView.setVisibility(VISIBLE);
                mSelView.setVisibility(GONE);
                mEditText.setVisibility(GONE);
                mCheckButton.setVisibility(GONE);
                mCustomRightView.setVisibility(GONE);
                RelativeLayout.LayoutParams textHasSubModeLayoutParams =
                        (RelativeLayout.LayoutParams) mSelText.getLayoutParams();
                // The LEFT_OF rule is added to the params object mSelText keeps; no method here
                // removes it, so it is still in effect after a later switch to another mode.
                textHasSubModeLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.remote_base_item_more);
                textHasSubModeLayoutParams.setMargins(getResources().
                        getDimensionPixelSize(R.dimen.remote_right_text_margin_left),0,
                        getResources().getDimensionPixelSize(R.dimen.remote_right_text_margin_right),0);
                break;
            case ITEM_MODE_NO_SUB:
                mMoreView.setVisibility(GONE);
                mSelView.setVisibility(GONE);
                mEditText.setVisibility(GONE);
                mCheckButton.setVisibility(GONE);
                mCustomRightView.setVisibility(GONE);
                RelativeLayout.LayoutParams textNoSubModeLayoutParams =
                        (RelativeLayout.LayoutParams) mSelText.getLayoutParams();

                // getWidth is 0 before the first layout pass. Once laid out, for example 1000 px
                // wide, the value text gets 1000 * 7 / 10 = 700 px; before that it wraps its
                // content.
                if (getWidth() != 0) {
                    textNoSubModeLayoutParams.width = getWidth() * 7 / 10;
                } else {
                    textNoSubModeLayoutParams.width = LayoutParams.WRAP_CONTENT;
                }
                textNoSubModeLayoutParams.setMargins(getResources().
                        getDimensionPixelSize(R.dimen.remote_right_text_margin_left),0,
                        getResources().getDimensionPixelSize(R.dimen.remote_no_sub_mode_right_text_margin_right),0);
                break;
            case ITEM_MODE_EDIT:
                mMoreView.setVisibility(GONE);
                mSelView.setVisibility(GONE);
                mEditText.setVisibility(VISIBLE);
                mCheckButton.setVisibility(GONE);
                mCustomRightView.setVisibility(GONE);
                LinearLayout.LayoutParams textEditModeLayoutParams =
                        (LinearLayout.LayoutParams) mTextView.getLayoutParams();
                LinearLayout.LayoutParams editEditModeLayoutParams =
                        (LinearLayout.LayoutParams) mEditText.getLayoutParams();
                // Usable width is the row width minus the left margin, the edit padding and 10 dp.
                // For example width 1080, margin 48, padding 30 and density 3 give 1080 - 48 - 30
                // - 30 = 972, so label and edit box get 486 px each.
                if (getWidth() != 0) {
                    int contentWidth = (int)(getWidth() - getResources().
                            getDimension(R.dimen.remote_item_margin_left) -
                            getResources().getDimension(R.dimen.remote_edit_text_padding_right) -
                            10.0f * getResources().getDisplayMetrics().density);
                    // If the row has no width yet, this block is skipped and both views keep their
                    // previous widths.
                    textEditModeLayoutParams.width = contentWidth * 1 / 2;
                    editEditModeLayoutParams.width = contentWidth * 1 / 2;
                }
                break;
            case ITEM_MODE_CUSTOM_RIGHT_IMAGE:
                mMoreView.setVisibility(GONE);
                mSelView.setVisibility(GONE);
                mEditText.setVisibility(GONE);
                mCheckButton.setVisibility(GONE);
                mCustomRightView.setVisibility(VISIBLE);
                break;

            case ITEM_MODE_CUSTOM_RIGHT_HAS_SUB:
                mMoreView.setVisibility(VISIBLE);
                mSelView.setVisibility(GONE);
                mEditText.setVisibility(GONE);
                mCheckButton.setVisibility(GONE);
                mCustomRightView.setVisibility(VISIBLE);
                break;
            default:
                Log.e(TAG, "(setItemMode) --- item mode is error");
                break;
        }
    }

    /* set edit mode with params */
    public void setEditModeWithParams(String textViewStr, String editStr, String hint){
        // setDefaultMode resets the input type to plain text before the mode is applied, and the
        // cursor is moved only after setText, so setSelection uses the new text's length and lands
        // at its end.
        setDefaultMode();
        setLeftIconVisibility(View.GONE);
        setItemMode(ITEM_MODE_EDIT);
        mTextView.setText(textViewStr);
        mEditText.setText(editStr);
        mEditText.setHint(hint);
        // The cast drops any fraction of the pixel value returned by Utility.dip2px.
        setLayoutHeight(this,(int) Utility.dip2px(50.0f));
        mEditText.setSelection(mEditText.getText().length());
    }

    /* set edit mode with params */
    public void setEditModeWithParams(int leftImageResource, String textViewStr, String editStr, String hint){
        // Same as the overload above but with a left icon; resource 0 makes the icon INVISIBLE,
        // whereas the overload above makes it GONE and so gives the short divider the left-image
        // indent.
        setDefaultMode();
        if (leftImageResource != NO_IMAGE_RESOURCES) {
            Log.d(TAG, "(setHasSubModeWithParams) --- ");
            setLeftIconVisibility(View.VISIBLE);
            mIconView.setImageResource(leftImageResource);
        } else {
            setLeftIconVisibility(View.INVISIBLE);
        }
        setItemMode(ITEM_MODE_EDIT);
        mTextView.setText(textViewStr);
        mEditText.setText(editStr);
        mEditText.setHint(hint);
        mEditText.setSelection(mEditText.getText().length());
        setLayoutHeight(this,(int) Utility.dip2px(50.0f));
    }

    /**
     * Arrow row with label on the left and value text beside the arrow, no icon and no change to
     * the centre tip, 50 dp tall.
     */
    public void setHasSubModeWithParams(String textViewStr, String selTextStr) {
        setDefaultMode();
        setItemMode(ITEM_MODE_HAS_SUB);
        setLeftIconVisibility(View.GONE);
        mTextView.setText(textViewStr);
        mSelText.setText(selTextStr);
        setLayoutHeight(this,(int) Utility.dip2px(50.0f));
    }

    /**
     * A non-null centre tip shows the tip and makes the row 60 dp tall; null hides the tip and
     * uses 50 dp. An empty string is non-null, so it still gives the taller row with an empty tip.
     */
    public void setHasSubModeWithParams(int leftImageResource, String textViewStr, String centerTipStr,
                                        String selTextStr) {
        setDefaultMode();
        setItemMode(ITEM_MODE_HAS_SUB);
        mTextView.setText(textViewStr);
        mSelText.setText(selTextStr);

        if (leftImageResource != NO_IMAGE_RESOURCES) {
            Log.d(TAG, "(setHasSubModeWithParams) --- ");
            setLeftIconVisibility(View.VISIBLE);
            mIconView.setImageResource(leftImageResource);
        } else {
            setLeftIconVisibility(View.INVISIBLE);
        }

        if (centerTipStr != null){
            setLayoutHeight(this,(int) Utility.dip2px(60.0f));
            mCenterTipText.setVisibility(View.VISIBLE);
            mCenterTipText.setText(centerTipStr);
        } else {
            setLayoutHeight(this,(int) Utility.dip2px(50.0f));
            mCenterTipText.setVisibility(View.GONE);
        }
    }

    /**
     * Same as the previous overload without the left icon; the icon is GONE, so the short divider
     * takes the left-image margin indent.
     */
    public void setHasSubModeWithParams(String textViewStr, String centerTipStr, String selTextStr) {
        setDefaultMode();
        setItemMode(ITEM_MODE_HAS_SUB);
        mTextView.setText(textViewStr);
        mSelText.setText(selTextStr);
        setLeftIconVisibility(View.GONE);
        if (centerTipStr != null){
            setLayoutHeight(this,(int) Utility.dip2px(60.0f));
            mCenterTipText.setVisibility(View.VISIBLE);
            mCenterTipText.setText(centerTipStr);
        } else {
            setLayoutHeight(this,(int) Utility.dip2px(50.0f));
            mCenterTipText.setVisibility(View.GONE);
        }
    }

    /**
     * Casts its argument to RelativeLayout and replaces the params of its first child with full
     * width and the given pixel height, so any margins or rules on the old params are dropped. A
     * view that is not a RelativeLayout throws ClassCastException, and one with no children gives
     * a null child and a NullPointerException.
     */
    public static void setLayoutHeight(View view, int height){
        View childView = ((RelativeLayout)view).getChildAt(0);
        childView.setLayoutParams(new RelativeLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, height));
    }

    /**
     * A null flag is logged and returns before anything is reset, leaving the row as it was.
     * ITEM_MODE_SEL always shows the selection mark, so the flag then decides its final state:
     * true keeps it shown, false hides it. Height is not set here, so the row keeps its current
     * height.
     */
    public void setSelModeWithParams(String textViewStr, Boolean isSelected){
        if (isSelected == null){
            Log.e(TAG, "(seSelModeWithParams) --- is null");
            return;
        }
        setDefaultMode();
        setLeftIconVisibility(View.GONE);
        setItemMode(ITEM_MODE_SEL);
        mTextView.setText(textViewStr);
        if(isSelected){
            getSelView().setVisibility(VISIBLE);
        } else {
            getSelView().setVisibility(GONE);
        }
    }

    /**
     * isChecked is unboxed, so a null value throws NullPointerException after the reset and mode
     * switch have run. The checked state is held as the button's selected state, which
     * checkModeClick later flips.
     */
    public void setCheckModeWithParams(String textContent, Boolean isChecked) {
        setDefaultMode();
        setItemMode(ITEM_MODE_CHECK);
        mTextView.setText(textContent);
        if (isChecked){
            mCheckButton.setSelected(true);
        } else {
            mCheckButton.setSelected(false);
        }
        setLeftIconVisibility(View.GONE);
        setLayoutHeight(this,(int) Utility.dip2px(50.0f));
    }

    /**
     * Check row with an optional icon and centre tip: icon resource 0 gives an INVISIBLE icon, a
     * null tip gives a hidden tip and 50 dp, any other tip gives 60 dp.
     */
    public void setCheckModeWithParams(int leftImageResource, String textViewStr, String centerTipStr,
                                       Boolean isChecked) {
        setDefaultMode();
        setItemMode(ITEM_MODE_CHECK);
        mTextView.setText(textViewStr);

        if (leftImageResource != NO_IMAGE_RESOURCES) {
            setLeftIconVisibility(View.VISIBLE);
            mIconView.setImageResource(leftImageResource);
        } else {
            setLeftIconVisibility(View.INVISIBLE);
        }

        if (isChecked){
            mCheckButton.setSelected(true);
        } else {
            mCheckButton.setSelected(false);
        }
        if (centerTipStr != null){
            mCenterTipText.setVisibility(View.VISIBLE);
            mCenterTipText.setText(centerTipStr);
            setLayoutHeight(this,(int) Utility.dip2px(60.0f));
        } else{
            setLayoutHeight(this,(int) Utility.dip2px(50.0f));
            mCenterTipText.setVisibility(View.GONE);
        }
    }

    /**
     * Same as the previous overload without an icon; the icon is GONE, which changes the short
     * divider indent.
     */
    public void setCheckModeWithParams(String textViewStr, String centerTipStr, Boolean isChecked) {
        setDefaultMode();
        setItemMode(ITEM_MODE_CHECK);
        mTextView.setText(textViewStr);
        setLeftIconVisibility(View.GONE);
        if (isChecked){
            mCheckButton.setSelected(true);
        } else {
            mCheckButton.setSelected(false);
        }

        if (centerTipStr != null){
            mCenterTipText.setVisibility(View.VISIBLE);
            mCenterTipText.setText(centerTipStr);
            setLayoutHeight(this,(int) Utility.dip2px(60.0f));
        } else {
            setLayoutHeight(this,(int) Utility.dip2px(50.0f));
            mCenterTipText.setVisibility(View.GONE);
        }
    }

    /**
     * Uses NO_SUB, which hides the custom image, so the image is shown again below when the
     * resource is non-zero; the stored mode stays NO_SUB either way, so getItemMode reports NO_SUB
     * even while the image shows. The selection mark gets the same resource although NO_SUB keeps
     * it hidden.
     */
    public void setCustomImageModeWithParams(int leftImageResource, String textViewStr, String centerTipStr,
                                             int rightImageResource) {
        setDefaultMode();
        setItemMode(ITEM_MODE_NO_SUB);
        mTextView.setText(textViewStr);

        if (rightImageResource == 0){
            mCustomRightView.setVisibility(GONE);
        } else{
            mCustomRightView.setVisibility(VISIBLE);
            mCustomRightView.setImageResource(rightImageResource);
            RelativeLayout.LayoutParams rightImageParams =
                    (LayoutParams) mCustomRightView.getLayoutParams();
            // Clears any right margin left on the same params object by
            // setCustomHasSubModeWithParams, which sets 20 dp.
            rightImageParams.setMargins(0,0,0,0);
        }

        mSelView.setImageResource(rightImageResource);

        if (leftImageResource != NO_IMAGE_RESOURCES) {
            setLeftIconVisibility(View.VISIBLE);
            mIconView.setImageResource(leftImageResource);
        } else {
            setLeftIconVisibility(View.INVISIBLE);
        }

        if (centerTipStr != null){
            mCenterTipText.setVisibility(View.VISIBLE);
            mCenterTipText.setText(centerTipStr);
            setLayoutHeight(this,(int) Utility.dip2px(60.0f));
        } else {
            setLayoutHeight(this,(int) Utility.dip2px(50.0f));
            mCenterTipText.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the mode from the resource: 0 gives NO_SUB with the image hidden, anything else gives
     * CUSTOM_RIGHT_IMAGE, so unlike the four-argument overload getItemMode tells the two cases
     * apart. The icon is GONE here.
     */
    public void setCustomImageModeWithParams(String textViewStr, String centerTipStr, int rightImageResource) {
        setDefaultMode();
        if (rightImageResource == 0){
            setItemMode(ITEM_MODE_NO_SUB);
            mCustomRightView.setVisibility(GONE);
        } else{
            mCustomRightView.setVisibility(VISIBLE);
            setItemMode(ITEM_MODE_CUSTOM_RIGHT_IMAGE);
            mCustomRightView.setImageResource(rightImageResource);
            RelativeLayout.LayoutParams rightImageParams =
                    (LayoutParams) mCustomRightView.getLayoutParams();
            rightImageParams.setMargins(0,0,0,0);
        }
        mTextView.setText(textViewStr);
        mSelView.setImageResource(rightImageResource);
        setLeftIconVisibility(View.GONE);

        if (centerTipStr != null){
            mCenterTipText.setVisibility(View.VISIBLE);
            mCenterTipText.setText(centerTipStr);
            setLayoutHeight(this,(int) Utility.dip2px(60.0f));
        } else {
            setLayoutHeight(this,(int) Utility.dip2px(50.0f));
            mCenterTipText.setVisibility(View.GONE);
        }
    }

    /* set has sub mode with a custom right image */
    public void setCustomHasSubModeWithParams(int leftImageResource, String textViewStr, String centerTipStr,
                                              int rightImageResource) {
        // Resource 0 falls back to a plain arrow row (HAS_SUB) with the image hidden; otherwise
        // the arrow and the custom image both show, the image with a 20 dp right margin.
        setDefaultMode();
        if (rightImageResource == 0){
            setItemMode(ITEM_MODE_HAS_SUB);
            mCustomRightView.setVisibility(GONE);
        } else{
            mCustomRightView.setVisibility(VISIBLE);
            setItemMode(ITEM_MODE_CUSTOM_RIGHT_HAS_SUB);
            mCustomRightView.setImageResource(rightImageResource);
            RelativeLayout.LayoutParams rightImageParams =
                    (LayoutParams) mCustomRightView.getLayoutParams();
            rightImageParams.setMargins(0,0,(int) Utility.dip2px(20.0f),0);
        }

        mTextView.setText(textViewStr);
        mSelView.setImageResource(rightImageResource);
        if (leftImageResource != NO_IMAGE_RESOURCES) {
            setLeftIconVisibility(View.VISIBLE);
            mIconView.setImageResource(leftImageResource);
        } else {
            setLeftIconVisibility(View.INVISIBLE);
        }
        if (centerTipStr != null){
            mCenterTipText.setVisibility(View.VISIBLE);
            mCenterTipText.setText(centerTipStr);
            setLayoutHeight(this,(int) Utility.dip2px(60.0f));
        } else {
            setLayoutHeight(this,(int) Utility.dip2px(50.0f));
            mCenterTipText.setVisibility(View.GONE);
        }
    }

    /**
     * Read-only row with gray label and value, the value held to one line, no arrow and no icon,
     * 50 dp tall. setDefaultMode does not reset colours, so a row reused for another mode keeps
     * this gray text unless something sets it again.
     */
    public void setSysInfoModeWithParams(String title, String content){
        setDefaultMode();
        setItemMode(ITEM_MODE_NO_SUB);
        setLeftIconVisibility(View.GONE);
        mTextView.setTextColor(getResources().getColor(R.color.gray));
        mSelText.setTextColor(getResources().getColor(R.color.gray));
        mTextView.setText(title);
        mSelText.setText(content);
        mSelText.setSingleLine(true);
        setLayoutHeight(this,(int) Utility.dip2px(50.0f));
    }

    /**
     * Label black, value and description gray; a null description hides the tip and uses 50 dp,
     * any other value shows it at 60 dp.
     */
    public void setSysInfoModeWithParams(String title, String describe, String content){
        setDefaultMode();
        setItemMode(ITEM_MODE_NO_SUB);
        setLeftIconVisibility(View.GONE);
        mTextView.setTextColor(getResources().getColor(R.color.black));
        mSelText.setTextColor(getResources().getColor(R.color.gray));
        mCenterTipText.setTextColor(getResources().getColor(R.color.gray));
        mTextView.setText(title);
        mSelText.setText(content);
        mSelText.setSingleLine(true);
        if (describe != null){
            mCenterTipText.setVisibility(View.VISIBLE);
            mCenterTipText.setText(describe);
            setLayoutHeight(this,(int) Utility.dip2px(60.0f));
        } else {
            setLayoutHeight(this,(int) Utility.dip2px(50.0f));
            mCenterTipText.setVisibility(View.GONE);
        }
    }

    /**
     * Same as the two-argument form but with a left icon, which is INVISIBLE when the resource is
     * 0; the centre tip is left as it was.
     */
    public void setSysInfoModeWithParams(int leftImageResource, String textViewStr,
                                         String rightTextStr) {
        setDefaultMode();
        setItemMode(ITEM_MODE_NO_SUB);
        if (leftImageResource == NO_IMAGE_RESOURCES) {
            setLeftIconVisibility(View.INVISIBLE);
        } else {
            setLeftIconVisibility(View.VISIBLE);
            mIconView.setImageResource(leftImageResource);
        }
        mTextView.setTextColor(getResources().getColor(R.color.gray));
        mSelText.setTextColor(getResources().getColor(R.color.gray));
        mTextView.setText(textViewStr);
        mSelText.setText(rightTextStr);
        mSelText.setSingleLine(true);
        setLayoutHeight(this,(int) Utility.dip2px(50.0f));
    }

    /**
     * Flips the check button's selected state and returns the new state, e.g. an unselected button
     * becomes selected and true is returned. It does not look at the item mode, so it also flips
     * the hidden button of a row in another mode.
     */
    public boolean checkModeClick(){
        mCheckButton.setSelected(!mCheckButton.isSelected());
        return mCheckButton.isSelected();
    }

    /* set the red dot on the left icon */
    public void setLeftImageRedDot(boolean isHasRedDot){
        // setDefaultMode clears this flag, so the dot has to be set after any mode method call,
        // not before.
        mIconView.setIsHasRedDot(isHasRedDot);
        mIconView.invalidate();
    }

    /**
     * Reads the flag set by setLeftImageRedDot or cleared by setDefaultMode.
     */
    public boolean getIsLeftImageHasRedDot(){
        return  mIconView.isHasRedDot();
    }

    /* set the left icon on item visibility */
    public void setLeftIconVisibility(int vis){
        // Besides the icon's visibility this moves the short bottom divider: GONE indents it by
        // the left-image margin dimension, INVISIBLE and VISIBLE by the item margin, each with a 1
        // px bottom margin. Any other value changes nothing.
        switch (vis){
            case View.GONE:
                mIconView.setVisibility(View.GONE);
                LinearLayout.LayoutParams bottomSLayoutParams =
                        (LinearLayout.LayoutParams) mBottomShortDiver.getLayoutParams();
                bottomSLayoutParams.setMargins(getResources().
                        getDimensionPixelSize(R.dimen.remote_item_left_image_margin_left),0,
                        0, 1);
                break;
            case View.INVISIBLE:
                // INVISIBLE keeps the icon's space, so it shares the item-margin indent with
                // VISIBLE.
                mIconView.setVisibility(View.INVISIBLE);
                bottomSLayoutParams = (LinearLayout.LayoutParams) mBottomShortDiver.getLayoutParams();
                bottomSLayoutParams.setMargins(getResources().
                        getDimensionPixelSize(R.dimen.remote_item_margin_left), 0, 0, 1);
                break;
            case View.VISIBLE:
                mIconView.setVisibility(View.VISIBLE);
                bottomSLayoutParams = (LinearLayout.LayoutParams) mBottomShortDiver.getLayoutParams();
                bottomSLayoutParams.setMargins(getResources().
                        getDimensionPixelSize(R.dimen.remote_item_margin_left), 0, 0, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Divider table: TOP shows top long and bottom short, CENTER only bottom short, BOTTOM only
     * bottom long, SINGLE top long and bottom long. The short top divider is hidden in every mode.
     * An unknown value is logged and changes no view but is still stored.
     */
    public void setDiverMode(int diverMode) {
        mDiverMode = diverMode;
        switch (diverMode){
            case ITEM_DIVER_MODE_TOP:
                mTopShortDiver.setVisibility(GONE);
                mTopLongDiver.setVisibility(VISIBLE);
                mBottomShortDiver.setVisibility(VISIBLE);
                mBottomLongDiver.setVisibility(GONE);
                break;
            case ITEM_DIVER_MODE_CENTER:
                mTopShortDiver.setVisibility(GONE);
                mTopLongDiver.setVisibility(GONE);
                mBottomShortDiver.setVisibility(VISIBLE);
                mBottomLongDiver.setVisibility(GONE);
                break;
            case ITEM_DIVER_MODE_BOTTOM:
                mTopShortDiver.setVisibility(GONE);
                mTopLongDiver.setVisibility(GONE);
                mBottomShortDiver.setVisibility(GONE);
                mBottomLongDiver.setVisibility(VISIBLE);
                break;
            case ITEM_DIVER_MODE_SINGLE:
                mTopShortDiver.setVisibility(GONE);
                mTopLongDiver.setVisibility(VISIBLE);
                mBottomShortDiver.setVisibility(GONE);
                mBottomLongDiver.setVisibility(VISIBLE);
                break;
            default:
                Log.e(TAG, "(refreshDiverMode) --- error mode");
        }
    }

    public View getBottomLongDiver() {
        return mBottomLongDiver;
    }

    /**
     * This and the other view setters below only change which view later calls act on; the old
     * view stays in the hierarchy and the new one is not added to it.
     */
    public void setBottomLongDiver(View bottomLongDiver) {
        mBottomLongDiver = bottomLongDiver;
    }

    public View getBottomShortDiver() {
        return mBottomShortDiver;
    }

    public void setBottomShortDiver(View bottomShortDiver) {
        mBottomShortDiver = bottomShortDiver;
    }

    public ImageView getCheckButton() {
        return mCheckButton;
    }

    /**
     * checkModeClick and the check-mode methods read and change this reference.
     */
    public void setCheckButton(ImageView checkButton) {
        mCheckButton = checkButton;
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void setEditText(EditText editText) {
        mEditText = editText;
    }

    /**
     * Returned as an ImageView although the field holds a RedDotImageView; callers must cast to
     * reach the red-dot methods.
     */
    public ImageView getIconView() {
        return mIconView;
    }

    public void setIconView(RedDotImageView iconView) {
        mIconView = iconView;
    }

    public int getItemMode() {
        return mItemMode;
    }

    public LinearLayout getLayout() {
        return mLayout;
    }

    public void setLayout(LinearLayout layout) {
        mLayout = layout;
    }

    public LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    public void setLayoutInflater(LayoutInflater layoutInflater) {
        mLayoutInflater = layoutInflater;
    }

    public ImageView getMoreView() {
        return mMoreView;
    }

    public void setMoreView(ImageView moreView) {
        mMoreView = moreView;
    }

    public TextView getSelText() {
        return mSelText;
    }

    public void setSelText(TextView selText) {
        mSelText = selText;
    }

    public ImageView getSelView() {
        return mSelView;
    }

    public void setSelView(ImageView selView) {
        mSelView = selView;
    }

    public ImageView getCustomRightView() {
        return mCustomRightView;
    }

    /**
     * Shows the image without touching mItemMode or the image's margins, so the stored mode may no
     * longer match what is visible, and a later setItemMode call can hide it again.
     */
    public void setCustomRightImage(int resource){
        mCustomRightView.setVisibility(VISIBLE);
        mCustomRightView.setImageResource(resource);
    }

    /**
     * Overrides View.getTag and returns only what this class's setTag stored in mTag.
     */
    public Object getTag(){
        return mTag;
    }
    /**
     * Overrides View.setTag; the value goes to mTag, and keyed tags set through setTag(int,
     * Object) are kept separately by View.
     */
    public void setTag(Object tag){
        mTag = tag;
    }

    public TextView getTextView() {
        return mTextView;
    }

    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    public View getTopLongDiver() {
        return mTopLongDiver;
    }

    public void setTopLongDiver(View topLongDiver) {
        mTopLongDiver = topLongDiver;
    }

    public View getTopShortDiver() {
        return mTopShortDiver;
    }

    public void setTopShortDiver(View topShortDiver) {
        mTopShortDiver = topShortDiver;
    }

    /**
     * Returns the value set by setValue, 0 for a new item.
     */
    public int getValue() {
        return mValue;
    }

    public void setValue(int value) {
        mValue = value;
    }

    /**
     * Last mode passed to setDiverMode, including an unknown one.
     */
    public int getDiverMode() {
        return mDiverMode;
    }
}
