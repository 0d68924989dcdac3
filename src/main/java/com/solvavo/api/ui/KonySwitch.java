/*
 * Wraps an Android Switch in a LinearLayout container, and the container, not the switch, is what
 * getViewObject hands to parent layouts. Layout setters only record sizes, weight and gravity in
 * containerParams and switchParams; applyLayout adds the switch to the container once and applies
 * them, and refreshLayout re-applies them later. A SwitchSkin set through setOffFocusSkin drives
 * applySkin, which first styles the on/off labels and then builds a checked/unchecked track from
 * two TintedDrawables. Both drawables are sized to cachedHeight, the height of a plain Switch
 * measured once per process by the first constructor. An optional BlurHelper is kept in step
 * through onLayout and dispatchDraw.
 */
package com.solvavo.api.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.solvavo.android.KonyMain;

import java.util.Vector;

import internal.TintedDrawable;
import internal.LayoutUtils;
import internal.StateChangeListener;
import internal.BlurHelper;
import internal.KonyWidget;
import internal.ContextMenuListener;
import internal.SwitchSkin;
import internal.PendingItem;

public class KonySwitch extends Switch implements CompoundButton.OnCheckedChangeListener, KonyWidget {
    public static final String TAG = "KonySwitch";
    private SwitchSkin skin = null;
    private Rect paddingRect = null;
    private LinearLayout container;
    private LinearLayout.LayoutParams containerParams;
    private LinearLayout.LayoutParams switchParams;
    private Rect margins = null;
    public StateChangeListener stateChangeListener = null;
    private boolean highLightOnParentState = false;
    private TintedDrawable offDrawable = null;
    private TintedDrawable onDrawable = null;
    public BlurHelper blurHelper = null;
    /**
     * Shared by every instance; -1 means not yet measured, and applyFont does nothing while it is
     * not positive.
     */
    private static int cachedHeight = -1;
    /**
     * These values match android.view.Gravity combinations, for example 51 is TOP (48) | LEFT (3),
     * so they can be passed to setAlign.
     */
    public static final int KONY_WIDGET_POS_TOP_LEFT = 51;
    public static final int KONY_WIDGET_POS_TOP_CENTER = 49;
    public static final int KONY_WIDGET_POS_TOP_RIGHT = 53;
    public static final int KONY_WIDGET_POS_MIDDLE_LEFT = 19;
    public static final int KONY_WIDGET_POS_MIDDLE_CENTER = 17;
    public static final int KONY_WIDGET_POS_MIDDLE_RIGHT = 21;
    public static final int KONY_WIDGET_POS_BOTTOM_LEFT = 83;
    public static final int KONY_WIDGET_POS_BOTTOM_CENTER = 81;
    public static final int KONY_WIDGET_POS_BOTTOM_RIGHT = 85;
    /**
     * Guards applyLayout so the switch is added to its container only once; a second addView of a
     * view that already has a parent throws IllegalStateException.
     */
    public boolean layoutApplied = false;
    /**
     * Remembered so that adjustHeight only stretches the container when vertical expansion was
     * requested.
     */
    private boolean vExpand;
    private ContextMenuListener contextMenuListener = null;
    private Vector<PendingItem> pendingItems = null;

    public KonySwitch(Context context) {
        super(context);
        this.container = new LinearLayout(context);
        this.containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.switchParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // On pre-API 16 devices with accessibility turned on, the switch is made focusable.
        if (((AccessibilityManager) KonyMain.getAppContext().getSystemService(Context.ACCESSIBILITY_SERVICE)).isEnabled() && KonyMain.mSDKVersion < Build.VERSION_CODES.JELLY_BEAN) {
            setFocusable(true);
        }
        // measure(0, 0) passes UNSPECIFIED specs, so the throwaway Switch reports its natural
        // height, which is cached for all later track drawables.
        if (cachedHeight == -1) {
            Switch std = new Switch(context);
            std.measure(0, 0);
            cachedHeight = std.getMeasuredHeight();
        }
    }

    /**
     * Sets the off-state label. A null string is ignored entirely. On API 16+ the skin is
     * re-applied so the new text gets the skin's colour and typeface.
     */
    public void setLeftSideText(String str) {
        if (str != null) {
            if (KonyMain.mSDKVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                setTextOff(str);
                applySkin();
            }
            if (KonyMain.mSDKVersion >= Build.VERSION_CODES.LOLLIPOP) {
                setShowText(true);
            }
        }
    }

    /**
     * Sets the on-state label on API 16+. Unlike the left side, setShowText(true) runs on
     * Lollipop+ even when the string is null.
     */
    public void setRightSideText(String str) {
        if (str != null && KonyMain.mSDKVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            setTextOn(str);
            applySkin();
        }
        if (KonyMain.mSDKVersion >= Build.VERSION_CODES.LOLLIPOP) {
            setShowText(true);
        }
    }

    /**
     * The single skin used for both the checked and unchecked look; storing it triggers a full
     * re-skin right away.
     */
    public void setOffFocusSkin(SwitchSkin skin) {
        this.skin = skin;
        applySkin();
    }

    /**
     * Expects at least four entries ordered left, top, right, bottom; a shorter array throws
     * ArrayIndexOutOfBoundsException. The Rect copy is kept for adjustHeight.
     */
    public void setMargins(int[] margins) {
        this.margins = new Rect();
        this.margins.left = margins[0];
        this.margins.top = margins[1];
        this.margins.right = margins[2];
        this.margins.bottom = margins[3];
        LayoutUtils.applyMargins(margins, this.container, this.containerParams);
    }

    /**
     * Same left, top, right, bottom order. Unlike margins, padding goes on the switch itself
     * through View's four-int setPadding, not on the container.
     */
    public void setPadding(int[] padding) {
        this.paddingRect = new Rect();
        this.paddingRect.left = padding[0];
        this.paddingRect.top = padding[1];
        this.paddingRect.right = padding[2];
        this.paddingRect.bottom = padding[3];
        setPadding(this.paddingRect.left, this.paddingRect.top, this.paddingRect.right, this.paddingRect.bottom);
    }

    /**
     * Rewraps the current on/off labels as spans carrying the skin's colours and optional
     * underline. The typeface is prepared before it is read. Below API 14, or before a skin and
     * height exist, nothing changes.
     */
    public void applyFont() {
        if (cachedHeight > 0 && this.skin != null) {
            if (KonyMain.mSDKVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                int offTextColor = this.skin.getOffTextColor();
                int onTextColor = this.skin.getOnTextColor();
                this.skin.prepareTypeface();
                int typefaceStyle = this.skin.getTypefaceStyle();
                setSwitchTypeface(this.skin.getTypeface(), typefaceStyle);
                CharSequence off = getTextOff();
                CharSequence on = getTextOn();
                SpannableString offSpan = new SpannableString(off);
                // The colour covers the whole label; the off label takes the off text colour and
                // the on label the on colour.
                offSpan.setSpan(new ForegroundColorSpan(offTextColor), 0, off.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                SpannableString onSpan = new SpannableString(on);
                onSpan.setSpan(new ForegroundColorSpan(onTextColor), 0, on.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // Underline covers each whole label just like the colour span, so partially styled
                // labels do not occur.
                if (this.skin.isUnderlined()) {
                    offSpan.setSpan(new UnderlineSpan(), 0, off.length(), 0);
                    onSpan.setSpan(new UnderlineSpan(), 0, on.length(), 0);
                }
                // The spanned labels replace the plain ones, so each later call rewraps
                // already-styled text and paints fresh colours over its full length.
                setTextOff(offSpan);
                setTextOn(onSpan);
                if (KonyMain.mSDKVersion >= Build.VERSION_CODES.LOLLIPOP) {
                    setShowText(true);
                }
            }
        }
    }

    /**
     * Font styling runs first, then the track. The on/off drawables are created on the first call
     * and reused afterwards; only their height, tint and offsets are reapplied. The thumb is
     * rebuilt on each call.
     */
    public void applySkin() {
        if (this.skin == null) {
            return;
        }
        applyFont();
        if (KonyMain.mSDKVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            if (this.onDrawable == null) {
                this.onDrawable = new TintedDrawable(this.skin.getOnDrawableId());
            }
            if (this.offDrawable == null) {
                this.offDrawable = new TintedDrawable(this.skin.getOffDrawableId());
            }
            if (this.onDrawable != null && this.offDrawable != null) {
                // Giving both track states the cached default height keeps a skinned track the
                // same height as a stock switch.
                this.onDrawable.setIntrinsicHeight(cachedHeight);
                this.offDrawable.setIntrinsicHeight(cachedHeight);
                int inset = this.skin.getInset();
                int insetV = this.skin.getInsetVertical();
                if (this.skin.isCustomTint()) {
                    this.onDrawable.resetTint();
                    this.offDrawable.resetTint();
                }
                this.onDrawable.setOffsets(inset, insetV);
                this.offDrawable.setOffsets(inset, insetV);
                // A thumb id of 0 keeps the current thumb. A positive inset also pads the thumb
                // equally on all four sides, for example inset 4 gives Rect(4, 4, 4, 4).
                if (this.skin.getThumbDrawableId() != 0) {
                    TintedDrawable thumbDrawable = new TintedDrawable(this.skin.getThumbDrawableId());
                    thumbDrawable.setTinted(true);
                    if (inset > 0) {
                        thumbDrawable.setPaddingRect(new Rect(inset, inset, inset, inset));
                    }
                    setThumbDrawable(thumbDrawable);
                }
                // The checked state maps to onDrawable and every unchecked state to offDrawable,
                // so toggling swaps the track image.
                StateListDrawable drawable = new StateListDrawable();
                drawable.addState(new int[]{android.R.attr.state_checked}, this.onDrawable);
                drawable.addState(new int[]{-android.R.attr.state_checked}, this.offDrawable);
                // Right after this, the state list's constant state is marked constant-size, so it
                // reports one size for both states and toggling does not resize the track.
                setTrackDrawable(drawable);
                ((DrawableContainer.DrawableContainerState) drawable.getConstantState()).setConstantSize(true);
            }
        }
    }

    public void setVisible(int visible) {
        // Any value other than VISIBLE hides the switch as GONE, while the container gets the raw
        // value.
        setVisibility(visible == VISIBLE ? VISIBLE : GONE);
        this.container.setVisibility(visible);
    }

    /**
     * With direction -1 this behaves like setVisible; otherwise the raw value reaches the switch
     * too, so INVISIBLE keeps its space instead of collapsing.
     */
    public void setWidgetVisibility(int animationDirection, int visibility) {
        if (animationDirection == -1) {
            setVisibility(visibility == VISIBLE ? VISIBLE : GONE);
        } else {
            setVisibility(visibility);
        }
        this.container.setVisibility(visibility);
    }

    /**
     * Width 0 with a weight lets the parent LinearLayout share out spare space. Like the other
     * setters, it takes effect only when applyLayout or refreshLayout pushes containerParams.
     */
    public void setWeight(float weight) {
        this.containerParams.width = 0;
        this.containerParams.weight = weight;
    }

    public void setHExpand(boolean expand) {
        // Applied to both container and switch.
        int width = expand ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT;
        this.containerParams.width = width;
        this.switchParams.width = width;
    }

    /**
     * Changes only the switch's own height spec; the container is stretched separately in
     * adjustHeight.
     */
    public void setVExpand(boolean expand) {
        this.switchParams.height = expand ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT;
        this.vExpand = expand;
    }

    /**
     * The same value positions the container in its parent and the switch inside the container,
     * for example 21 sets middle-right on both.
     */
    public void setAlign(int align) {
        this.containerParams.gravity = align;
        this.container.setGravity(align);
    }

    /**
     * Re-skins and re-pushes container params without adding the view, so it relies on applyLayout
     * having run first. The tag lets code holding the container find this widget.
     */
    public void refreshLayout() {
        applySkin();
        this.container.setLayoutParams(this.containerParams);
        this.container.setTag(this);
    }

    public void applyLayout() {
        if (!this.layoutApplied) {
            this.container.addView(this, this.switchParams);
            applySkin();
            this.container.setLayoutParams(this.containerParams);
            this.container.setTag(this);
            this.layoutApplied = true;
        }
    }

    /**
     * Callers must insert this container into their layouts, never the switch directly, or the
     * switch would end up with two parents.
     */
    public View getViewObject() {
        return this.container;
    }

    /**
     * Clears the container background and releases any blur helper.
     */
    public void cleanup() {
        this.container.setBackgroundDrawable(null);
        removeBlurOnWidget();
    }

    public void setViewEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }

    /**
     * Only acts for vertically expanded switches. With margins, the height is derived by
     * LayoutUtils from the margins in left, top, right, bottom order. When the switch's measured
     * height differs, the container gets that as its minimum height and a new layout pass is
     * requested.
     */
    public void adjustHeight(int mainlayoutHeight) {
        if (this.vExpand) {
            int h = mainlayoutHeight;
            if (this.margins != null) {
                h = LayoutUtils.applyMarginsToHeight(mainlayoutHeight, new int[]{this.margins.left, this.margins.top, this.margins.right, this.margins.bottom});
            }
            if (getMeasuredHeight() != h) {
                this.container.setMinimumHeight(h);
                this.container.requestLayout();
            }
        }
    }

    public void setContextMenuListener(ContextMenuListener contextMenuListener) {
        this.contextMenuListener = contextMenuListener;
    }

    public void setHeight(int height) {
        this.containerParams.height = height;
    }

    /**
     * Sets both the container's width param and the switch's own exact pixel width through
     * TextView.setWidth.
     */
    @Override
    public void setWidth(int width) {
        this.containerParams.width = width;
        super.setWidth(width);
    }

    public void handleOrientationChange() {
    }

    /**
     * Only runs above API 3. importantForA11y 0 clears focusability, 1 sets it, and any other
     * value leaves it unchanged.
     */
    public void setAccessibilityHint(String stringA11yHint, int importantForA11y) {
        if (KonyMain.mSDKVersion > Build.VERSION_CODES.CUPCAKE) {
            if (importantForA11y == 0) {
                setFocusable(false);
            } else if (importantForA11y == 1) {
                setFocusable(true);
            }
            if (stringA11yHint != null) {
                setContentDescription(stringA11yHint);
                if (KonyMain.mSDKVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                    // A hint marks the view important for accessibility; with no hint, it is
                    // excluded from API 16, and older versions clear the description.
                    setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
                }
            } else if (KonyMain.mSDKVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
            } else {
                setContentDescription("");
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setStateChangeListener(StateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    /**
     * Lets the container and switch mirror the parent's pressed or focused state, so both
     * highlight together with the parent.
     */
    public void setHighLightOnParentState(boolean highLightOnParentState) {
        this.highLightOnParentState = highLightOnParentState;
        this.container.setDuplicateParentStateEnabled(highLightOnParentState);
        setDuplicateParentStateEnabled(this.highLightOnParentState);
    }

    /**
     * Keeps the blur region matched to the switch's latest bounds after each layout pass.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (this.blurHelper != null) {
            this.blurHelper.updateBounds(left, top, right, bottom);
        }
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * The blur is drawn after the children, so it lies on top of the switch's own drawing.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (this.blurHelper != null) {
            this.blurHelper.drawBlur();
        }
    }

    /**
     * An existing helper is reused and reattached. Quality is truncated to an int, for example 2.7
     * becomes 2.
     */
    public void setBlurOnWidget(float radius, float quality) {
        if (this.blurHelper == null) {
            this.blurHelper = new BlurHelper();
        }
        this.blurHelper.attach(this, radius, (int) quality);
    }

    /**
     * Dropping the helper makes onLayout and dispatchDraw skip blur work from then on.
     */
    public void removeBlurOnWidget() {
        if (this.blurHelper != null) {
            this.blurHelper.detach();
            this.blurHelper = null;
        }
    }

    public String getKonyWidgetType() {
        return TAG;
    }
}
