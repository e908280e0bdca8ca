/*
 * Shows the total stream bitrate, refreshed once a second. A Handler created with the view runs a
 * self-reposting runnable that reads the total from JniAPI, formats it as a kbps string and sends
 * it back to the same handler to set the text. setIsGetBitRateOpen starts and stops this loop, and
 * the runnable reschedules only while the flag is true.
 */
package com.android.bc.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.api.JniAPI;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class BitRateBar extends RelativeLayout{

    private static final String TAG = "BitRateBar";
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private TextView mBitRateText;

    private BitHandle mHandler;
    private Thread mTimeThread;
    private GetBitRateRunnable mGetBitRateRunnable;

    /**
     * Last raw total from the native call; the text shows it divided by 1024.
     */
    private float mTotalBitRate = 0;
    private Boolean mIsGetBitRateOpen = false;

    /**
     * Created with no looper argument, so it is bound to the thread that builds the view, which
     * must have a looper; text updates run on that thread.
     */
    public class BitHandle extends Handler{
        public BitHandle(){}
        @Override
        public void handleMessage(Message msg) {
            mBitRateText.setText((String)msg.obj);
        }
    }

    class GetBitRateRunnable implements Runnable {
        public GetBitRateRunnable(){}
        @Override
        public void run() {
            synchronized (mIsGetBitRateOpen) {
                // Checked on every run, so turning the flag off ends the chain at the next tick
                // even if a callback is still queued.
                if(mIsGetBitRateOpen) {
                    long bitRate = JniAPI.nativeGetTotalBitrate();
                    setTotalBitRate(bitRate);
                    // Example: a raw total of 204800 gives 200, rounded half-up to 200.00;
                    // doubleValue drops the trailing zeros, so the text reads "200.0 kbps".
                    BigDecimal kb = new BigDecimal(mTotalBitRate / (1024));
                    String str = "";
                    try {
                        str = str + kb.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                    }catch (Exception e){
                        e.printStackTrace();
                        // The fallback format always keeps two decimals, e.g. "200.00".
                        DecimalFormat fnum = new DecimalFormat("0.00");
                        str = fnum.format(mTotalBitRate / (1024));
                    }

                    str = str + " kbps";
                    mHandler.sendMessage(mHandler.obtainMessage(100,str));
                    // Reposts itself one second later; this is what keeps the loop running.
                    mHandler.postDelayed(this, 1000);
                }
            }
        }
    }
    public float getTotalBitRate(){
        return mTotalBitRate;
    }

    public void setTotalBitRate(long bitRate){
        mTotalBitRate = bitRate;
    }

    public Boolean getIsGetBitRateOpen() {
        return mIsGetBitRateOpen;
    }

    /**
     * Starting removes any queued run before posting, so only one polling chain exists; when the
     * loop is already on, nothing new is posted. When called on the handler's thread, the posted
     * run happens after this method returns, by which time the flag below is true.
     */
    public void setIsGetBitRateOpen(Boolean isOpen) {
        synchronized (mGetBitRateRunnable) {
            if(isOpen) {
                if(!getIsGetBitRateOpen()){
                    mHandler.removeCallbacks(mGetBitRateRunnable);
                    mHandler.post(mGetBitRateRunnable);
                }
            }else {
                mIsGetBitRateOpen = false;
                mHandler.removeCallbacks(mGetBitRateRunnable);
            }
            mIsGetBitRateOpen = isOpen;
        }
    }

    public BitRateBar(Context context) {
        super(context);
        mContext = context;
        findViews();
    }

    public BitRateBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        findViews();
    }

    public BitRateBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        mContext = context;
        findViews();
    }

    /**
     * Builds the handler, inflates the bitrate layout at wrap-content width, keeps its text view
     * and creates the runnable; setIsGetBitRateOpen depends on all of these, so it must not be
     * called before this runs.
     */
    public  void findViews(){
        mHandler = new BitHandle();
        mLayoutInflater = LayoutInflater.from(mContext);
        RelativeLayout relativeLayout = (RelativeLayout)mLayoutInflater.inflate(R.layout.liveview_bitrate_bar, null, false);
        RelativeLayout.LayoutParams mTempLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(relativeLayout,mTempLayoutParams);
        mBitRateText = (TextView) relativeLayout.findViewById(R.id.preview_bitrate_bar_text);
        mGetBitRateRunnable = new GetBitRateRunnable();
    }

    public TextView getBitRateText(){
        return mBitRateText;
    }
}
