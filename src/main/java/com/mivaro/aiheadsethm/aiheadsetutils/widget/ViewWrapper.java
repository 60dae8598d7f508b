/*
 * Gives a property animator one target object whose setters apply a value to several views that it
 * holds only by weak reference, so an animation outliving its views neither keeps them in memory
 * nor touches freed ones. Each setter walks every stored reference, skips views already collected,
 * and writes the value either to the view directly or to its layout params. @Keep stops code
 * shrinking from removing or renaming these setters, which an animator looks up by property name.
 */
package com.mivaro.aiheadsethm.aiheadsetutils.widget;

import android.support.annotation.Keep;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * 属性动画的包装类
 * 防止不必要的属性动画引起的内存泄漏,以及生命周期引起的Crash<br>
 * 
 */
@Keep
public class ViewWrapper {
    
    /**
     * One entry per view given to the constructor, in the same order; with no views, every setter
     * does nothing.
     */
    private WeakReference<View>[] viewRefs;
    
    public ViewWrapper(View... views) {
        // Java cannot create an array of a generic type, so a raw array is built and filled.
        viewRefs = new WeakReference[views.length];
        for (int i = 0; i < views.length; i++) {
            viewRefs[i] = new WeakReference<View>(views[i]);
        }
    }
    
    @Keep
    public void setAlpha(float alpha) {
        // Clamps to the range a view accepts, e.g. 1.3 becomes 1 and -0.2 becomes 0.
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 1) {
            alpha = 1;
        }
        
        for (WeakReference<View> ref : viewRefs) {
            if (ref.get() != null) {
                View view = ref.get();
                view.setAlpha(alpha);
            }
        }
    }
    
    @Keep
    public void setBottomMargin(int bottomMargin) {
        for (WeakReference<View> ref : viewRefs) {
            if (ref.get() != null) {
                View view = ref.get();
                // Requires the view's layout params to be non-null MarginLayoutParams; otherwise
                // the cast or field write throws.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                params.bottomMargin = bottomMargin;
                // Passing the changed params back through setLayoutParams is what requests a new
                // layout; changing the field alone would not move the view.
                view.setLayoutParams(params);
            }
        }
    }
    
    @Keep
    public void setHeight(int height) {
        for (WeakReference<View> ref : viewRefs) {
            if (ref.get() != null) {
                View view = ref.get();
                // Values are in pixels; the LayoutParams constants MATCH_PARENT and WRAP_CONTENT
                // also fit here. Params must be non-null.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = height;
                view.setLayoutParams(params);
            }
        }
    }
    
    @Keep
    public void setLeftMargin(int leftMargin) {
        for (WeakReference<View> ref : viewRefs) {
            if (ref.get() != null) {
                View view = ref.get();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                params.leftMargin = leftMargin;
                view.setLayoutParams(params);
            }
        }
    }

    @Keep
    public void setRightMargin(int rightMargin) {
        for (WeakReference<View> ref : viewRefs) {
            if (ref.get() != null) {
                View view = ref.get();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                params.rightMargin = rightMargin;
                view.setLayoutParams(params);
            }
        }
    }

    @Keep
    public void setRotation(float rotation) {
        for (WeakReference<View> ref : viewRefs) {
            if (ref.get() != null) {
                View view = ref.get();
                // The pivot is reset to the centre on every call, using the current size, e.g. a
                // 200x100 view pivots at (100, 50).
                view.setPivotX(view.getWidth() / 2f);
                view.setPivotY(view.getHeight() / 2f);
                view.setRotation(rotation);
            }
        }
    }

    @Keep
    public void setScale(float scale) {
        for (WeakReference<View> ref : viewRefs) {
            if (ref.get() != null) {
                View view = ref.get();
                // The pivot is the centre, as for rotation, and one value scales both axes
                // equally.
                view.setPivotX(view.getWidth() / 2f);
                view.setPivotY(view.getHeight() / 2f);
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        }
    }

    @Keep
    public void setTextColor(int color) {
        for (WeakReference<View> ref : viewRefs) {
            if (ref.get() != null) {
                View view = ref.get();
                // Views that are not TextViews are silently skipped, so mixed view lists are
                // allowed.
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(color);
                }
            }
        }
    }
    
    @Keep
    public void setTextSize(float textSize) {
        for (WeakReference<View> ref : viewRefs) {
            if (ref.get() != null) {
                View view = ref.get();
                if (view instanceof TextView) {
                    ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
            }
        }
    }

    @Keep
    public void setTopMargin(int topMargin) {
        for (WeakReference<View> ref : viewRefs) {
            if (ref.get() != null) {
                View view = ref.get();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                params.topMargin = topMargin;
                view.setLayoutParams(params);
            }
        }
    }

    @Keep
    public void setTranslationX(float translationX) {
        for (WeakReference<View> ref : viewRefs) {
            if (ref.get() != null) {
                View view = ref.get();
                view.setTranslationX(translationX);
            }
        }
    }
    
    @Keep
    public void setTranslationY(float translationY) {
        for (WeakReference<View> ref : viewRefs) {
            if (ref.get() != null) {
                View view = ref.get();
                view.setTranslationY(translationY);
            }
        }
    }

    @Keep
    public void setVisibility(int visibility) {
        for (WeakReference<View> ref : viewRefs) {
            if (ref.get() != null) {
                View view = ref.get();
                // Expects View.VISIBLE, INVISIBLE or GONE.
                view.setVisibility(visibility);
            }
        }
    }
    
    @Keep
    public void setWidth(int width) {
        for (WeakReference<View> ref : viewRefs) {
            if (ref.get() != null) {
                View view = ref.get();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Same pixel and params rules as setHeight.
                params.width = width;
                view.setLayoutParams(params);
            }
        }
    }
}
