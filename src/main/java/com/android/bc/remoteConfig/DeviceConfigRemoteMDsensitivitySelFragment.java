/*
 * Edits motion-detection sensitivity for four consecutive time periods of the channel currently
 * being edited. initUI reads four Sensitivity entries from the channel's MD detector and fills the
 * time labels, the seek bars and the SensitivityCircle. Tapping one of the three inner end times
 * opens a 24-hour TimePickerDialog. onTimeSet then moves that boundary, which is one period's end
 * and the next period's start, and the compareKind methods shift the neighbouring boundaries so
 * they keep their order. Seek bar moves write the sensitivity back and recolour that period's
 * circle segment. onBackPressed stores the four entries into the detector's list before leaving.
 */
package com.android.bc.remoteConfig;

import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.bc.R;
import com.android.bc.component.BCFragment;
import com.android.bc.component.SensitivityCircle;
import com.android.bc.devicemanager.Channel;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.sdkdata.remoteConfig.motion.Sensitivity;

import java.util.ArrayList;

public class DeviceConfigRemoteMDsensitivitySelFragment extends BCFragment
        implements MDSensitivityPageLayout.ISensitivityPageDelegate, View.OnClickListener
        , SeekBar.OnSeekBarChangeListener, TimePickerDialog.OnTimeSetListener {

    private static final String TAG = DeviceConfigRemoteMDsensitivitySelFragment.class.getSimpleName();

    protected Button mLeftButton;
    protected Button mRightButton;
    protected TextView mTitle;
    private MDSensitivityPageLayout mMDSensitivityPageLayout;
    private SensitivityCircle mCircle;
    private TextView mTimeOneStart, mTimeOneEnd;
    private TextView mTimeTwoStart, mTimeTwoEnd;
    private TextView mTimeThreeStart, mTimeThreeEnd;
    private TextView mTimeFourStart, mTimeFourEnd;
    private SeekBar mSeekOne, mSeekTwo, mSeekThree, mSeekFour;
    /**
     * Period entries taken from the detector list, in list order. They stay null unless initUI
     * finds exactly four entries, and the handlers below check for that.
     */
    private Sensitivity mSensitivityOne;
    private Sensitivity mSensitivityTwo;
    private Sensitivity mSensitivityThree;
    private Sensitivity mSensitivityFour;
    /**
     * The end-time label that opened the picker. onClick sets it before showing the dialog so that
     * onTimeSet knows which boundary to move.
     */
    private View mClickView;


    public DeviceConfigRemoteMDsensitivitySelFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.remote_md_sensitivity_fragment, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // findViews must run first: initUI writes into the views it looks up. The views are found
        // through the activity, so they must already be attached by this point.
        findViews();
        initUI();
    }

    private void initUI() {
        Channel tmpChannel = getTmpChannel();
        if(tmpChannel != null){
            ArrayList<Sensitivity> sensitivities = tmpChannel.getChannelRemoteManager().getMDDetector().getSensitivities();
             // With any other count nothing is shown and the fields stay null. onClick then
             // returns early and onProgressChanged skips the write-back.
             if(sensitivities != null && 4 == sensitivities.size()){
                 mSensitivityOne = sensitivities.get(0);
                 mSensitivityTwo = sensitivities.get(1);
                 mSensitivityThree = sensitivities.get(2);
                 mSensitivityFour = sensitivities.get(3);

                 // %02d pads to two digits, so 7 and 5 show as "07:05". onClick parses this
                 // "HH:mm" text back to seed the picker.
                 mTimeOneStart.setText(String.format("%02d:%02d",mSensitivityOne.getStartHour(),mSensitivityOne.getStartMin()));
                 mTimeOneEnd.setText(String.format("%02d:%02d",mSensitivityOne.getEndHour(),mSensitivityOne.getEndMin()));

                 mTimeTwoStart.setText(String.format("%02d:%02d",mSensitivityTwo.getStartHour(),mSensitivityTwo.getStartMin()));
                 mTimeTwoEnd.setText(String.format("%02d:%02d",mSensitivityTwo.getEndHour(),mSensitivityTwo.getEndMin()));

                 mTimeThreeStart.setText(String.format("%02d:%02d",mSensitivityThree.getStartHour(),mSensitivityThree.getStartMin()));
                 mTimeThreeEnd.setText(String.format("%02d:%02d",mSensitivityThree.getEndHour(),mSensitivityThree.getEndMin()));

                 mTimeFourStart.setText(String.format("%02d:%02d",mSensitivityFour.getStartHour(),mSensitivityFour.getStartMin()));
                 mTimeFourEnd.setText(String.format("%02d:%02d",mSensitivityFour.getEndHour(),mSensitivityFour.getEndMin()));

                 // A bar runs opposite to the stored value: progress = 50 - sensitivity, so a
                 // sensitivity of 10 shows as progress 40. If this fires onProgressChanged, it
                 // stores 50 - 40 = 10 back, so the value does not change.
                 mSeekOne.setProgress(50 - mSensitivityOne.getSensitivity());
                 mSeekTwo.setProgress(50 - mSensitivityTwo.getSensitivity());
                 mSeekThree.setProgress(50 - mSensitivityThree.getSensitivity());
                 mSeekFour.setProgress(50 - mSensitivityFour.getSensitivity());

                 // The circle gets only the three inner boundaries, from the ends of periods one
                 // to three. The start of period one and the end of period four are not passed.
                 mCircle.setAngle2(mSensitivityOne.getEndHour(),mSensitivityOne.getEndMin());
                 mCircle.setAngle3(mSensitivityTwo.getEndHour(),mSensitivityTwo.getEndMin());
                 mCircle.setAngle4(mSensitivityThree.getEndHour(),mSensitivityThree.getEndMin());

                 // Each segment is coloured directly here, so it gets a colour even when
                 // setProgress leaves the value unchanged and fires no change callback.
                 doProgress(50 - mSensitivityOne.getSensitivity(),1);
                 doProgress(50 - mSensitivityTwo.getSensitivity(),2);
                 doProgress(50 - mSensitivityThree.getSensitivity(),3);
                 doProgress(50 - mSensitivityFour.getSensitivity(),4);

             }
        }
    }

    public void findViews(){
        mMDSensitivityPageLayout = (MDSensitivityPageLayout)mActivity.findViewById(R.id.remote_config_md_sensity_page);
        mMDSensitivityPageLayout.setSensitivityPageDelegate(this);

        mCircle = (SensitivityCircle)mActivity.findViewById(R.id.circle);

        mTimeOneStart = (TextView)mActivity.findViewById( R.id.time_one_start);
        mTimeOneEnd = (TextView)mActivity.findViewById( R.id.time_one_end);

        mTimeTwoStart = (TextView)mActivity.findViewById( R.id.time_two_start);
        mTimeTwoEnd = (TextView)mActivity.findViewById( R.id.time_two_end);

        mTimeThreeStart = (TextView)mActivity.findViewById( R.id.time_three_start);
        mTimeThreeEnd = (TextView)mActivity.findViewById( R.id.time_three_end);

        mTimeFourStart = (TextView)mActivity.findViewById(R.id.time_four_start);
        mTimeFourEnd = (TextView)mActivity.findViewById(R.id.time_four_end);

        // Only the three inner end times are clickable. Each one is also the start of the
        // following period, so a single pick moves both.
        mTimeOneEnd.setOnClickListener(this);
        mTimeTwoEnd.setOnClickListener(this);
        mTimeThreeEnd.setOnClickListener(this);

        mSeekOne = (SeekBar)mActivity.findViewById(R.id.seek_one);
        mSeekTwo = (SeekBar)mActivity.findViewById(R.id.seek_two);
        mSeekThree = (SeekBar)mActivity.findViewById(R.id.seek_three);
        mSeekFour = (SeekBar)mActivity.findViewById(R.id.seek_four);

        mSeekOne.setOnSeekBarChangeListener(this);
        mSeekTwo.setOnSeekBarChangeListener(this);
        mSeekThree.setOnSeekBarChangeListener(this);
        mSeekFour.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The bar is identified by view id. fromUser is ignored, so changes made in code are also
        // written to the Sensitivity.
        switch (seekBar.getId()){
            case R.id.seek_one:
                doProgress(progress,1);
                if (mSensitivityOne != null) {
                    mSensitivityOne.setSensitivity(50 - progress);
                }
                break;
            case R.id.seek_two:
                doProgress(progress,2);
                if (mSensitivityTwo != null) {
                    mSensitivityTwo.setSensitivity(50 - progress);
                }
                break;
            case R.id.seek_three:
                doProgress(progress,3);
                if (mSensitivityThree != null) {
                    mSensitivityThree.setSensitivity(50 - progress );
                }
                break;
            case R.id.seek_four:
                doProgress(progress,4);
                if (mSensitivityFour != null) {
                    mSensitivityFour.setSensitivity(50 - progress);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        // Only the first entry is checked. initUI sets all four together or none, so this tells
        // whether data was loaded.
        if (mSensitivityOne == null) {
            return;
        }
        mClickView = v;
            // Relies on the label holding "HH:mm". A label that holds other text would fail when
            // parsed here.
            String[] split = ((TextView)v).getText().toString().split(":");
            int h = Integer.valueOf(split[0]).intValue();
            int min = Integer.valueOf(split[1]).intValue();
            // The final argument selects the 24-hour picker, matching the 00–23 hours shown in the
            // labels.
            TimePickerDialog dialog = new TimePickerDialog(mActivity,this,h,min,true);
            dialog.show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        switch (mClickView.getId()){
            case R.id.time_one_end :
                // Period one's end and period two's start are written together, along with both
                // labels and the circle, so the shared boundary stays consistent.
                mSensitivityOne.setEndHour(hourOfDay);
                mSensitivityOne.setEndMin(minute);
                mSensitivityTwo.setStartHour(hourOfDay);
                mSensitivityTwo.setStartMin(minute);
                mTimeOneEnd.setText(String.format("%02d:%02d",hourOfDay,minute));
                mTimeTwoStart.setText(String.format("%02d:%02d",hourOfDay,minute));
                mCircle.setAngle2(hourOfDay,minute);
                // Moving the first boundary later can pass the later boundaries, so they are
                // pushed forward to match.
                compareKindOne(hourOfDay,minute);
                break;
            case R.id.time_two_end :
                mSensitivityTwo.setEndHour(hourOfDay);
                mSensitivityTwo.setEndMin(minute);
                mSensitivityThree.setStartHour(hourOfDay);
                mSensitivityThree.setStartMin(minute);
                mTimeTwoEnd.setText(String.format("%02d:%02d",hourOfDay,minute));
                mTimeThreeStart.setText(String.format("%02d:%02d",hourOfDay,minute));
                mCircle.setAngle3(hourOfDay,minute);
                compareKindTwo(hourOfDay,minute);
                break;
            case R.id.time_three_end :
                mSensitivityThree.setEndHour(hourOfDay);
                mSensitivityThree.setEndMin(minute);
                mSensitivityFour.setStartHour(hourOfDay);
                mSensitivityFour.setStartMin(minute);
                mTimeThreeEnd.setText(String.format("%02d:%02d",hourOfDay,minute));
                mTimeFourStart.setText(String.format("%02d:%02d",hourOfDay,minute));
                mCircle.setAngle4(hourOfDay,minute);
                compareKindThree(hourOfDay, minute);
                break;
            default:
                break;
        }
    }

    /**
     * Times are compared as minutes since midnight. Example: boundaries at 06:00, 12:00 and 18:00,
     * with the first set to 20:00. Then 1200 > 720 moves the second to 20:00, and 1200 > 1080
     * moves the third to 20:00. The boundaries then never decrease in order.
     */
    private void compareKindOne(int hourOfDay, int minute) {
       float angle = hourOfDay * 15 + minute * 0.25f;
        if((hourOfDay * 60 + minute) > (mSensitivityTwo.getEndHour() * 60 + mSensitivityTwo.getEndMin())){
            mSensitivityTwo.setEndHour(hourOfDay);
            mSensitivityTwo.setEndMin(minute);
            mSensitivityThree.setStartHour(hourOfDay);
            mSensitivityThree.setStartMin(minute);
            mTimeTwoEnd.setText(String.format("%02d:%02d",hourOfDay,minute));
            mTimeThreeStart.setText(String.format("%02d:%02d",hourOfDay,minute));
            mCircle.setAngle3(hourOfDay,minute);
        }

        // This check is separate from the first one, so one pick can drag both later boundaries
        // when it passes both.
        if((hourOfDay * 60 + minute) > (mSensitivityThree.getEndHour() * 60 + mSensitivityThree.getEndMin())){
            mSensitivityThree.setEndHour(hourOfDay);
            mSensitivityThree.setEndMin(minute);
            mSensitivityFour.setStartHour(hourOfDay);
            mSensitivityFour.setStartMin(minute);
            mTimeThreeEnd.setText(String.format("%02d:%02d",hourOfDay,minute));
            mTimeFourStart.setText(String.format("%02d:%02d",hourOfDay,minute));
            mCircle.setAngle4(hourOfDay,minute);
        }
    }

    /**
     * The middle boundary can cross in either direction. It pulls the first boundary back when it
     * moves earlier than it and pushes the third forward when it moves past it. Example: with
     * 08:00, 12:00 and 18:00, setting the middle one to 07:00 gives 420 < 480, so the first
     * becomes 07:00 and the third stays.
     */
    private void compareKindTwo(int hourOfDay, int minute) {
        if((hourOfDay * 60 + minute) < (mSensitivityOne.getEndHour() * 60 + mSensitivityOne.getEndMin())){
            mSensitivityOne.setEndHour(hourOfDay);
            mSensitivityOne.setEndMin(minute);
            mSensitivityTwo.setStartHour(hourOfDay);
            mSensitivityTwo.setStartMin(minute);
            mTimeOneEnd.setText(String.format("%02d:%02d",hourOfDay,minute));
            mTimeTwoStart.setText(String.format("%02d:%02d",hourOfDay,minute));
            mCircle.setAngle2(hourOfDay,minute);
        }

        if((hourOfDay * 60 + minute) > (mSensitivityThree.getEndHour() * 60 + mSensitivityThree.getEndMin())){
            mSensitivityThree.setEndHour(hourOfDay);
            mSensitivityThree.setEndMin(minute);
            mSensitivityFour.setStartHour(hourOfDay);
            mSensitivityFour.setStartMin(minute);
            mTimeThreeEnd.setText(String.format("%02d:%02d",hourOfDay,minute));
            mTimeFourStart.setText(String.format("%02d:%02d",hourOfDay,minute));
            mCircle.setAngle4(hourOfDay,minute);
        }
    }

    /**
     * The last inner boundary can only pass earlier boundaries by moving back. The second boundary
     * is checked before the first. Example: with 08:00, 12:00 and 18:00, setting it to 05:00 moves
     * the second to 05:00 and then the first, since 300 < 480.
     */
    private void compareKindThree(int hourOfDay, int minute) {
        if((hourOfDay * 60 + minute) < (mSensitivityTwo.getEndHour() * 60 + mSensitivityTwo.getEndMin())){
            mSensitivityTwo.setEndHour(hourOfDay);
            mSensitivityTwo.setEndMin(minute);
            mSensitivityThree.setStartHour(hourOfDay);
            mSensitivityThree.setStartMin(minute);
            mTimeTwoEnd.setText(String.format("%02d:%02d",hourOfDay,minute));
            mTimeThreeStart.setText(String.format("%02d:%02d",hourOfDay,minute));
            mCircle.setAngle3(hourOfDay,minute);
        }

        if((hourOfDay * 60 + minute) < (mSensitivityOne.getEndHour() * 60 + mSensitivityOne.getEndMin())){
            mSensitivityOne.setEndHour(hourOfDay);
            mSensitivityOne.setEndMin(minute);
            mSensitivityTwo.setStartHour(hourOfDay);
            mSensitivityTwo.setStartMin(minute);

            // The labels and the circle are updated along with the data, so the display matches
            // the moved boundary.
            mTimeOneEnd.setText(String.format("%02d:%02d",hourOfDay,minute));
            mTimeTwoStart.setText(String.format("%02d:%02d",hourOfDay,minute));
            mCircle.setAngle2(hourOfDay,minute);
        }
    }


    /**
     * Maps progress to one of five colours in bands of ten for segment i, numbered 1 to 4.
     * Progress 25 falls in the third band, 20–29. Progress of 50 or more matches no band, and the
     * segment keeps its current colour.
     */
    private void doProgress(int progress, int i){
        if (progress < 10){
            mCircle.setColor(Color.parseColor("#83E3FF"),i);
        }else if(progress < 20){
            mCircle.setColor(Color.parseColor("#53CFF3"),i);
        }else if (progress < 30){
            mCircle.setColor(Color.parseColor("#2DC0E8"),i);
        }else if(progress < 40){
            mCircle.setColor(Color.parseColor("#00B0D9"),i);
        }else if(progress < 50){
            mCircle.setColor(Color.parseColor("#0099BF"),i);
        }
    }

    /**
     * @return the {@link Channel} object that is being edited.
     */
    public Channel getTmpChannel() {
        // Reads the channel held globally as the one being edited. It can be null, and each caller
        // checks for that before use.
        return GlobalAppManager.getInstance().getEditChannel();
    }

    @Override
    public boolean onBackPressed() {
        Channel tmpChannel = getTmpChannel();
        if(tmpChannel != null){
            ArrayList<Sensitivity> sensitivities = tmpChannel.getChannelRemoteManager().getMDDetector().getSensitivities();
            // The entries go back into the same four positions they were read from. The count
            // check mirrors initUI, so this only runs when the list still has four entries.
            if(sensitivities != null && 4 == sensitivities.size()){
                sensitivities.set(0, mSensitivityOne);
                sensitivities.set(1, mSensitivityTwo);
                sensitivities.set(2, mSensitivityThree);
                sensitivities.set(3, mSensitivityFour);
            }
        }

        // Navigation happens only after the write-back, so the previous screen sees the edited
        // periods.
        backToLastFragment();
        return super.onBackPressed();
    }

    @Override
    public void leftButtonClick() {
        // The toolbar's left button goes through onBackPressed, so leaving this way also saves the
        // entries.
        onBackPressed();
    }
}
