/*
 * Builds a search-filter list whose row position selects the filter: 0 is the age range, 1 is
 * minimum height, 6 is distance, and 2–5 and 7–9 are multi-select lists (body type, religion,
 * ethnicity, preference, looking for, children, smoker). getView shows the current value from
 * static Global fields, or an edit icon when nothing is set. Tapping either view calls onClick,
 * which builds an AlertDialog for that position and writes the choice back into Global and the
 * tapped row. Multi-select dialogs share one positive-button listener that reads mIntSelection,
 * mListChecked and mArrListItems, so those fields describe only the most recently opened dialog.
 */
package com.midatix.instamour.adapters.interactionscreenadapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.midatix.instamour.R;
import com.midatix.instamour.utils.Global;

import java.util.ArrayList;

public class SearchAdapter extends ArrayAdapter<String> implements View.OnClickListener{

    /**
     * mArrSearchList holds the row titles, and mArrListItems holds the option labels of the
     * multi-select dialog opened last.
     */
    private String[] mArrSearchList,mArrListItems;
    private Context mContext;
    /**
     * This is the position of the row whose dialog was opened last. The shared multi-select
     * listener switches on it to pick which Global list to update.
     */
    private int mIntSelection;
    /**
     * This is the holder of the row most recently bound. Click handlers use the holder tagged on
     * the clicked view instead.
     */
    private ViewHolder mHolder;
    private AlertDialog mAlertDialog;
    private ListView mListChecked;
    private CheckedTextViewAdapter mCheckedTextViewAdapter;
    /**
     * Holds the distance parsed from the displayed string. The value-change listener keeps it
     * current, and it is saved when Set is pressed.
     */
    private int distSelection;

    public SearchAdapter(Context context, int resource, String[] objects) {

        super(context, resource, objects);

        mArrSearchList = objects;
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        // Position and holder come from tags that getView puts on both clickable views, keyed by
        // resource ids so the two tags stay apart.
        int pos = (int) v.getTag(R.string.position);

        final ViewHolder holder = (ViewHolder) v.getTag(R.string.view_holder);

        // Both buttons start with null listeners. Each case replaces the positive button's
        // listener inside onShow, because dialog buttons exist only after show, so that listener
        // must dismiss the dialog itself.
        mAlertDialog =new AlertDialog.Builder(mContext)
                .setPositiveButton(mContext.getString(R.string.set), null)
                .setNegativeButton(mContext.getString(R.string.Cancel),null)
                .create();

        mIntSelection = pos;

        switch (pos){
            case 0:
                mAlertDialog.setTitle("Set age limits");

                View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_age_select, null);

                final NumberPicker npFromAge = (NumberPicker) view.findViewById(R.id.npFromAge);
                final NumberPicker npToAge = (NumberPicker) view.findViewById(R.id.npToAge);

                // Both age pickers span 18 to 99.
                npFromAge.setMinValue(18);
                npFromAge.setMaxValue(99);

                npToAge.setMinValue(18);
                npToAge.setMaxValue(99);

                mAlertDialog.setView(view);

                // A stored age of -1 means unset, and the picker then keeps its initial value.
                if(Global.intFromAge != -1)
                    npFromAge.setValue(Global.intFromAge);

                if(Global.intToAge != -1)
                    npToAge.setValue(Global.intToAge);

                mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        Button btnPositive = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        btnPositive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An inverted range, such as 40 to 30, shows a toast and leaves
                                // Global and the row unchanged. A valid range is saved and shown
                                // as "Min:x,Max:y".
                                if(npFromAge.getValue() > npToAge.getValue())
                                    Global.showToast(mContext,"From age can't be greater than To age.");
                                else {
                                    Global.intFromAge = npFromAge.getValue();
                                    Global.intToAge = npToAge.getValue();
                                    holder.mTxtSelection.setText("Min:"+npFromAge.getValue() + ",Max:" + npToAge.getValue());

                                    holder.mImgEdit.setVisibility(View.INVISIBLE);
                                    holder.mTxtSelection.setVisibility(View.VISIBLE);
                                }
                                // The dialog closes whether or not the range was saved.
                                mAlertDialog.dismiss();
                            }
                        });

                    }
                });

                break;

            case 1:
                mAlertDialog.setTitle("Set minimum height");

                View viewHeight = LayoutInflater.from(mContext).inflate(R.layout.height_picker_dialog, null);

                final NumberPicker npHeightFeet = (NumberPicker) viewHeight.findViewById(R.id.npHeightFeet);
                final NumberPicker npHeightInches = (NumberPicker) viewHeight.findViewById(R.id.npHeightInches);

                // Feet run from 4 to 7 and inches from 0 to 11.
                npHeightFeet.setMinValue(4);
                npHeightFeet.setMaxValue(7);

                npHeightInches.setMinValue(0);
                npHeightInches.setMaxValue(11);

                // The stored height has the form feet'inches; for example "5'10" splits into 5 and
                // 10. An empty value, or one without an apostrophe, skips presetting the pickers.
                if(!Global.strMinHeight.equalsIgnoreCase("") && Global.strMinHeight.contains("'")){
                    String strHeights[] = Global.strMinHeight.split("'");

                    int intFeet = Integer.valueOf(strHeights[0]);
                    int intInches = Integer.valueOf(strHeights[1]);

                    npHeightFeet.setValue(intFeet);
                    npHeightInches.setValue(intInches);
                }

                mAlertDialog.setView(viewHeight);

               mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                   @Override
                   public void onShow(DialogInterface dialog) {
                       mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {

                               // Both forms are saved: the text for display and a whole-centimetre
                               // value. For example, 5'10 gives 152.4 + 25.4 = 177.8, which the
                               // cast truncates to 177.
                               Global.strMinHeight = npHeightFeet.getValue()+"'"+npHeightInches.getValue();

                               // Height in centimetres
                               double dHt = npHeightFeet.getValue()*30.48 + npHeightInches.getValue()*2.54;

                               Global.intMinHeight = (int) dHt;
                               holder.mTxtSelection.setText(Global.strMinHeight);

                               holder.mImgEdit.setVisibility(View.INVISIBLE);
                               holder.mTxtSelection.setVisibility(View.VISIBLE);

                               mAlertDialog.dismiss();
                           }
                       });
                   }
               });

                break;

            case 2:
                mAlertDialog.setTitle("Select Body Type");

                // Multi-select cases hand off to setAdapter, passing the label key and the Global
                // list of selected indexes.
                setAdapter(mContext.getString(R.string.body_type),holder,pos,Global.arrBodyType);

                break;

            case 3:
                mAlertDialog.setTitle("Select Religion");

                setAdapter(mContext.getString(R.string.religion), holder, pos,Global.arrReligion);

                break;

            case 4:
                mAlertDialog.setTitle("Select Ethnicity");

                setAdapter(mContext.getString(R.string.ethnicity),holder,pos,Global.arrEthnicity);

                break;

            case 5:
                mAlertDialog.setTitle("Select Preference");

                setAdapter(mContext.getString(R.string.sexual_preference),holder,pos,Global.arrPreference);

                break;

            case 6:
                mAlertDialog.setTitle("Select Distance");

                View viewDis = LayoutInflater.from(mContext).inflate(R.layout.distance_dialog,null);

                final NumberPicker npDistance = (NumberPicker) viewDis.findViewById(R.id.npDistance);

                // The picker stores an index from 0 to 10 and shows these strings in its place, so
                // every read goes through arrNumbers.
                final String arrNumbers[] = {"5","10","25","50","75","100","200","500",
                        "1000","2000","5000"};

                npDistance.setMinValue(0);
                npDistance.setMaxValue(arrNumbers.length-1);

                npDistance.setDisplayedValues(arrNumbers);

                // This finds the index of the saved distance; for example, 50 gives index 3. A
                // value not in the list leaves the picker where it was.
                if(Global.intDistance != -1){
                    int i = 0;
                    for(String strDis : arrNumbers) {
                        if (Integer.parseInt(strDis) == Global.intDistance){
                            npDistance.setValue(i);
                            break;
                        }

                        i++;
                    }
                }

                // distSelection is seeded from the current index, so pressing Set without moving
                // the picker still saves the distance on screen.
                distSelection = Integer.parseInt(arrNumbers[npDistance.getValue()]);

                npDistance.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        distSelection =  Integer.parseInt(arrNumbers[newVal]);
                    }
                });



                mAlertDialog.setView(viewDis);

                mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Global.intDistance =  distSelection;

                                holder.mTxtSelection.setText(""+arrNumbers[npDistance.getValue()]);

                                holder.mImgEdit.setVisibility(View.INVISIBLE);
                                holder.mTxtSelection.setVisibility(View.VISIBLE);

                                mAlertDialog.dismiss();
                            }
                        });
                    }
                });

                break;

            case 7:
                mAlertDialog.setTitle("Looking for");

                setAdapter(mContext.getString(R.string.looking_for), holder, pos,Global.arrLookingFor);

                break;

            case 8:
                mAlertDialog.setTitle("Children");

                setAdapter(mContext.getString(R.string.children), holder, pos,Global.arrChildren);

                break;

            case 9:
                mAlertDialog.setTitle("Smoking Preference");

                setAdapter(mContext.getString(R.string.smoker), holder, pos,Global.arrSmoker);

                break;
        }

        // Each case has set its title, view and onShow listener by this point. A position outside
        // 0 to 9 shows the dialog with only its two buttons.
        mAlertDialog.show();
    }

    /**
     * This is the shared Set handler for multi-select dialogs. It walks the ListView's
     * checked-position map, adds or removes each index in the Global list chosen by mIntSelection,
     * and collects the checked labels. It then writes them comma-joined into the row whose holder
     * is tagged on the button.
     */
    View.OnClickListener OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String strTemp = "";
            ArrayList<String> arrTempString = new ArrayList<String>();
            // The map can hold positions that are now unchecked with a false value, and those
            // entries drive the removals below.
            SparseBooleanArray sp = mListChecked.getCheckedItemPositions();

            ViewHolder holder = (ViewHolder) v.getTag(R.string.view_holder);

            if(sp != null && sp.size() > 0) {
                int maxPos = sp.size();

                for(int pos = 0;pos<maxPos;pos++)
                {
                    if(sp.valueAt(pos)){

                        arrTempString.add(mArrListItems[sp.keyAt(pos)]);

                        Log.d("key position added", "" + sp.keyAt(pos));

                        switch (mIntSelection){
                            case 2:
                                // contains and add autobox the int key, so the lists hold Integer
                                // indexes, and a key already present is not added a second time.
                                if(!Global.arrBodyType.contains(sp.keyAt(pos)))
                                    Global.arrBodyType.add(sp.keyAt(pos));
                                break;

                            case 3:
                                if(!Global.arrReligion.contains(sp.keyAt(pos)))
                                    Global.arrReligion.add(sp.keyAt(pos));
                                break;

                            case 4:
                                if(!Global.arrEthnicity.contains(sp.keyAt(pos)))
                                    Global.arrEthnicity.add(sp.keyAt(pos));


                                break;
                            case 5:
                                if(!Global.arrPreference.contains(sp.keyAt(pos)))
                                    Global.arrPreference.add(sp.keyAt(pos));

                                break;

                            case 7:
                                if(!Global.arrLookingFor.contains(sp.keyAt(pos)))
                                    Global.arrLookingFor.add(sp.keyAt(pos));
                                break;

                            case 8:
                                if(!Global.arrChildren.contains(sp.keyAt(pos)))
                                    Global.arrChildren.add(sp.keyAt(pos));

                                break;

                            case 9:
                                if(!Global.arrSmoker.contains(sp.keyAt(pos)))
                                    Global.arrSmoker.add(sp.keyAt(pos));
                                break;
                        }

                    }
                    else{
                        if(arrTempString.contains(mArrListItems[sp.keyAt(pos)]))
                            arrTempString.remove(mArrListItems[sp.keyAt(pos)]);

                        Log.d("key position removed", ""+sp.keyAt(pos));

                        switch (mIntSelection){
                            case 2:
                                if(Global.arrBodyType.contains(sp.keyAt(pos)))
                                    Global.arrBodyType.remove(Integer.valueOf(sp.keyAt(pos)));
                                break;

                            case 3:
                                if(Global.arrReligion.contains(sp.keyAt(pos)))
                                    Global.arrReligion.remove(Integer.valueOf(sp.keyAt(pos)));
                                break;

                            case 4:
                                if(Global.arrEthnicity.contains(sp.keyAt(pos)))
                                    Global.arrEthnicity.remove(Integer.valueOf(sp.keyAt(pos)));

                                break;
                            case 5:
                                if(Global.arrPreference.contains(sp.keyAt(pos)))
                                    Global.arrPreference.remove(Integer.valueOf(sp.keyAt(pos)));


                                break;

                            case 7:
                                if(Global.arrLookingFor.contains(sp.keyAt(pos)))
                                    Global.arrLookingFor.remove(Integer.valueOf(sp.keyAt(pos)));
                                break;

                            case 8:
                                if(Global.arrChildren.contains(sp.keyAt(pos)))
                                    Global.arrChildren.remove(Integer.valueOf(sp.keyAt(pos)));

                                break;

                            case 9:
                                if(Global.arrSmoker.contains(sp.keyAt(pos)))
                                    Global.arrSmoker.remove(Integer.valueOf(sp.keyAt(pos)));
                                break;
                        }
                    }
                }
            }

            if(arrTempString.size() > 0)
            {
                // Every label is prefixed with a comma; for example, checked labels A and C give
                // ",A,C", and the leading comma is cut below to show "A,C".
                for(String str : arrTempString){
                    strTemp = strTemp+","+str;
                }
            }

            if(!strTemp.equalsIgnoreCase(""))
            {
                if(strTemp.substring(0,1).equalsIgnoreCase(","))
                    holder.mTxtSelection.setText(strTemp.substring(1,strTemp.length()));

                holder.mImgEdit.setVisibility(View.INVISIBLE);
                holder.mTxtSelection.setVisibility(View.VISIBLE);
            }
            else {
                // When nothing is checked, the text is cleared and the edit icon comes back.
                holder.mTxtSelection.setText("");
                holder.mImgEdit.setVisibility(View.VISIBLE);
                holder.mTxtSelection.setVisibility(View.INVISIBLE);
            }

            mAlertDialog.dismiss();
        }
    };

    /**
     * Prepares a multi-select dialog: it loads the option labels stored under strSelection, lists
     * them with multiple choice, pre-checks each position found in arrSelected, and hooks up the
     * shared Set handler. It must run after mAlertDialog is created, because it sets that dialog's
     * view and onShow listener.
     */
    private void setAdapter(String strSelection, ViewHolder holder, int position,
                            ArrayList arrSelected) {

        View viewBody = LayoutInflater.from(mContext).inflate(R.layout.multi_check_list, null);

        mListChecked = (ListView) viewBody.findViewById(R.id.listView);

        // These labels are also what the shared handler indexes with checked positions, so they
        // must match the list shown.
        mArrListItems = Global.getArrayFromSharedPref(mContext, strSelection);

        mCheckedTextViewAdapter = new CheckedTextViewAdapter(mContext,R.id.listView,mArrListItems,
                position);

        mListChecked.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        mListChecked.setAdapter(mCheckedTextViewAdapter);

        int maxPos = mArrListItems.length;

        for(int pos = 0;pos<maxPos;pos++){
            // arrSelected holds Integer indexes, so contains(pos) boxes pos before comparing.
            if(arrSelected.contains(pos)){
                mListChecked.setItemChecked(pos, true);
            }
            else {
                mListChecked.setItemChecked(pos, false);
            }
        }

        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btnPositive = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // The shared listener is not created per dialog, so it finds the row to update
                // through this tag.
                btnPositive.setTag(R.string.view_holder, holder);
                btnPositive.setOnClickListener(OnClickListener);
                // The window size is set in pixels and applied only once the dialog is shown.
                mAlertDialog.getWindow().setLayout(700, 900);
            }
        });

        mAlertDialog.setView(viewBody);

        Log.d("Size of array",""+mArrListItems.length);
    }

    /**
     * Binds a row by position: the title comes from mArrSearchList and the current value from
     * Global. Position and holder tags go on both clickable views so onClick can tell which filter
     * was tapped.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if(view == null)
        {
            mHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.search_child,null);

            mHolder.mImgEdit = (ImageView) view.findViewById(R.id.imgEditSelection);
            mHolder.mTxtTitle = (TextView) view.findViewById(R.id.txtTitle);
            mHolder.mTxtSelection = (TextView) view.findViewById(R.id.txtSelection);

            // Click listeners are attached once per inflated view; rebinding only refreshes the
            // tags below.
            mHolder.mImgEdit.setOnClickListener(this);
            mHolder.mTxtSelection.setOnClickListener(this);
            view.setTag(mHolder);
        }

        mHolder = (ViewHolder) view.getTag();
        mHolder.mTxtSelection.setTag(R.string.position,position);
        mHolder.mImgEdit.setTag(R.string.position,position);

        mHolder.mImgEdit.setTag(R.string.view_holder, mHolder);
        mHolder.mTxtSelection.setTag(R.string.view_holder, mHolder);

        mHolder.mTxtTitle.setText(mArrSearchList[position]);

        String strValue = "";

        // The age range shows only when both ends are set, height and distance show when set, and
        // list filters are joined from their saved indexes.
        switch (position){
            case 0:
                if(Global.intFromAge != -1 && Global.intToAge != -1)
                 strValue = "Min:"+Global.intFromAge + ",Max:" + Global.intToAge;
                break;

            case 1:
                if(!Global.strMinHeight.equalsIgnoreCase(""))
                    strValue = Global.strMinHeight;
                break;

            case 2:
                strValue = getStringValue(Global.arrBodyType, mContext.getString(R.string.body_type));

                break;

            case 3:
                strValue = getStringValue(Global.arrReligion, mContext.getString(R.string.religion));

                break;

            case 4:
                strValue = getStringValue(Global.arrEthnicity, mContext.getString(R.string.ethnicity));
                break;

            case 5:
                strValue = getStringValue(Global.arrPreference, mContext.getString(R.string.sexual_preference));

                break;

            case 6:
                if(Global.intDistance != -1)
                    strValue = ""+Global.intDistance;

                break;

            case 7:
                strValue = getStringValue(Global.arrLookingFor, mContext.getString(R.string.looking_for));

                break;

            case 8:
                strValue = getStringValue(Global.arrChildren, mContext.getString(R.string.children));
                break;

            case 9:
                strValue = getStringValue(Global.arrSmoker, mContext.getString(R.string.smoker));
                break;
        }

        // An empty value shows the edit icon in place of the selection text.
        if(strValue.equalsIgnoreCase("")){
            mHolder.mImgEdit.setVisibility(View.VISIBLE);
            mHolder.mTxtSelection.setVisibility(View.INVISIBLE);
        }
        else {
            mHolder.mImgEdit.setVisibility(View.INVISIBLE);
            mHolder.mTxtSelection.setVisibility(View.VISIBLE);
            mHolder.mTxtSelection.setText(strValue);
        }

        return view;
    }

    /**
     * Turns saved indexes into a comma-separated label string by checking each label position
     * against the list. Labels therefore follow label order, not selection order; for example, [2,
     * 0] over labels A, B, C gives "A,C". Indexes beyond the label array are ignored, and an empty
     * list gives "".
     */
    public String getStringValue(ArrayList<Integer> mArrSelection, String strSelection){

        String strValue = "";

        String arrItems[] = Global.getArrayFromSharedPref(mContext,strSelection);

        if(mArrSelection.size() > 0){
            int maxPos = arrItems.length;

            for(int pos = 0;pos < maxPos;pos++){
                if(mArrSelection.contains(pos)){
                    strValue = strValue+","+arrItems[pos];
                }
            }

            if(!strValue.equalsIgnoreCase(""))
            {
                if(strValue.substring(0,1).equalsIgnoreCase(","))
                    strValue = strValue.substring(1,strValue.length());
            }
        }

        return strValue;
    }

    /**
     * Holds the title, selection text and edit icon of one row. The selection text and icon swap
     * visibility depending on whether a value is set.
     */
    static class ViewHolder {
        TextView mTxtTitle,mTxtSelection;
        ImageView mImgEdit;
    }
}
