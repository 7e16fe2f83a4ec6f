/*
 * A text view that reports its line count once, through the onLine callback, on the first measure
 * pass that happens after a listener has been set.
 */
package com.beltador.login;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class GetLineTextView extends AppCompatTextView {


    private onLine mOnLine;
    private boolean mCount = false;

    public GetLineTextView(Context context) {
        super(context);
    }

    public GetLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public GetLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void setOnLine(onLine onLine) {
        mOnLine = onLine;
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // mCount is set only when a report is made and is never reset. After that, text changes
        // and any replacement listener get no further counts.
        if(null != mOnLine && !mCount) {
            mCount = true;
            mOnLine.line(getLineCount());
        }
    }

    public interface  onLine {
        void line(int line);
    }
}
