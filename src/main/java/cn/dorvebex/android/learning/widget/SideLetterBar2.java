package cn.dorvebex.android.learning.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import viewutils.DisplayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.dorvebex.android.R;

public class SideLetterBar2 extends View {
    private static final String[] ALPHABET =
            { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
              "W", "X", "Y", "Z" };
    private List<String> defaultLetters=new ArrayList<>(Arrays.asList(ALPHABET));
    private List<String> letters=defaultLetters;
    private int textColor= R.color.sideLetterText;
    private int selectedTextColor= R.color.sideLetterSelected;
    private int textSize= R.dimen.sideLetterTextSize;

    private int selectedIndex = -1;
    private Paint paint = new Paint();
    private TextView overlay;
    private LetterChangedListener letterChangedListener;
    public SideLetterBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * textColor and textSize are resource ids, resolved through getResources() in onDraw. Nothing
     * is redrawn here; the new letters appear on the next measure and draw.
     */
    public void setLetters(List<String> letters, int textColor, int textSize) {
        this.letters = letters != null ? letters : defaultLetters;
        this.textColor = textColor;
        this.textSize = textSize;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();


        float y = event.getY();
        int oldSelectedIndex =selectedIndex;
        LetterChangedListener listener=letterChangedListener;
        // Maps the touch y to a slot by its share of the view height. For example, a 520px view
        // with 26 letters and y = 130 gives (int) 6.5 = 6, which is "G".
        final int newSelectedIndex=(int)(y / getHeight() * letters.size());
        switch (action){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (oldSelectedIndex != newSelectedIndex) {
                    if (listener != null) {
                        // Touches above or below the bar give an index outside the list and are
                        // ignored. The selection only changes when a listener is set.
                        if (newSelectedIndex >= 0 && newSelectedIndex < letters.size()) {
                            listener.onLetterChanged(letters.get(newSelectedIndex));
                            selectedIndex = newSelectedIndex;
                            invalidate();
                            if(overlay!=null){
                                overlay.setVisibility(VISIBLE);
                                overlay.setText(letters.get(newSelectedIndex));
                            }

                        }
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                selectedIndex=-1;
                invalidate();
                if(overlay!=null){
                    overlay.setVisibility(GONE);
                }

                break;
        }
        // Consumes every event so that MOVE and UP keep arriving after DOWN.
        return true;
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @SuppressLint("WrongCall")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A to Z is filled in once and used whenever the letter list is null or empty.
        if (defaultLetters.isEmpty()) {
            for (int i = 0; i < ALPHABET.length; i++) {
                defaultLetters.add(ALPHABET[i]);
            }
        }
        if(letters==null||letters.size()<=0){
            letters=defaultLetters;
        }
        // Screen height minus 60dp, capped at 26dp per letter. For 26 letters the cap is 676dp.
        int totalHeight=DisplayUtils.getScreenHeight(getContext())-
                DisplayUtils.dip2px(getContext(), 60);
        int width=getWidth();

        int defalultHeight = DisplayUtils.dip2px(getContext(),26)*letters.size();

        if(totalHeight>defalultHeight){
            totalHeight=defalultHeight;
        }
        // 单个字母的高度
        int singleHeight = totalHeight/ letters.size();
        for (int i = 0; i < letters.size(); i++) {
            paint.setTextSize(getResources().getDimension(textSize));
            if(i==0||i==1){
                paint.setColor(getResources().getColor(textColor));
            }else{
                paint.setColor(getResources().getColor(textColor));
            }
            paint.setAntiAlias(true);
            if (i == selectedIndex) {
                paint.setColor(getResources().getColor(selectedTextColor));
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2 -
                    paint.measureText(letters.get(i)) / 2;
            // The baseline sits at the bottom of each slot, so letter i is drawn at singleHeight *
            // (i + 1).
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters.get(i), xPos, yPos, paint);
            // Clears the bold and selected colour so they do not carry over to the next letter.
            paint.reset();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int totalHeight=DisplayUtils.getScreenHeight(getContext())-
                DisplayUtils.dip2px(getContext(), 60);
        // The height is 16dp plus 26dp per letter. For 26 letters that is 692dp. The width is
        // taken from the spec as given.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), DisplayUtils.dip2px(getContext(),16)+letters.size()*DisplayUtils.dip2px(getContext(),26));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnLetterChangedListener(LetterChangedListener letterChangedListener) {
        this.letterChangedListener = letterChangedListener;
    }

    /** Highlights the letter at this index (or the given letter) without notifying the listener. */
    public void setSelectedPosition(int position) {
        selectedIndex = position;
        invalidate();
    }

    public void setSelectedLetter(String letter) {
        setSelectedPosition(letters.indexOf(letter));
    }

    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    public interface LetterChangedListener {
        void onLetterChanged(String letter);
    }

}
