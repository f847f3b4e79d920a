/*
 * Binds ChargeItem pricing options to rows that each have a checkbox, a title and a price field,
 * and writes what the user edits back into the items. Row 0 is the trial entry and shows only the
 * free block. Every other row shows a numeric price field whose TextWatcher multiplies the typed
 * whole number by 100 and stores it with setPrice. Checking a row enables and restyles its price
 * field through onPriceCheckChangeListener, which also records the flag in the item. Callers read
 * the edited items back through getList.
 */
package com.talrivan.lover.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.model.ChargeItem;
import com.talrivan.lover.utils.UnclassifiedTools;

import java.util.List;

public class LXPriceListAdapter extends ArrayAdapter<ChargeItem> {
    private int res;
    private List<ChargeItem> list;
    private LayoutInflater layoutInflater;
    private boolean isCanClick;

    public LXPriceListAdapter(Context context, int resourceId,
            List<ChargeItem> list) {
        super(context, resourceId, list);
        this.res = resourceId;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    public List<ChargeItem> getList() {
        return list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ChargeItem chargeItem = getItem(position);

        // Recycled rows are reused as is, so the listeners left on them by their previous item are
        // detached below before the row is restyled.
        if (convertView == null) {
            convertView = layoutInflater.inflate(res, null);
        }

        final TextView titleTxt = (TextView) convertView
                .findViewById(R.id.title_TextView);
        final EditText priceEditText = (EditText) convertView
                .findViewById(R.id.price_EditText);
        final CheckBox checkBox = (CheckBox) convertView
                .findViewById(R.id.checkBox);
        final LinearLayout free_talkll = (LinearLayout) convertView
                .findViewById(R.id.free_talk_ll);
        final LinearLayout not_free_talkll = (LinearLayout) convertView
                .findViewById(R.id.linearLayout_not_free);
        final TextView time_unit_text = (TextView) convertView
                .findViewById(R.id.time_unit_text);
        // Clearing the listener before setChecked stops the recycled row's old listener from
        // writing this item's checked state into the previous item.
        checkBox.setOnCheckedChangeListener(null);
        // 初始化状态
        if (chargeItem.isChecked()) {
            checkBox.setChecked(true);
            priceEditText.setEnabled(true);
            priceEditText.setBackgroundResource(R.drawable.price_edit_bg);
            priceEditText.setTextColor(getContext().getResources().getColor(R.color.text_red));
            titleTxt.setTextColor(getContext().getResources().getColor(R.color.black));
        } else {
            checkBox.setChecked(false);
            priceEditText.setEnabled(false);
            priceEditText.setBackgroundColor(0);
            priceEditText.setTextColor(getContext().getResources().getColor(R.color.text_gray));
            titleTxt.setTextColor(getContext().getResources().getColor(R.color.not_choose_color));
        }

        // The previous item's watcher is kept in the field's tag under the price_EditText id.
        // Removing it before setText stops that watcher from writing this row's price into the old
        // item.
        TextWatcher oldWatcher = (TextWatcher) priceEditText.getTag(R.id.price_EditText);
        if (oldWatcher != null) {
            priceEditText.removeTextChangedListener(oldWatcher);
            priceEditText.setTag(R.id.price_EditText, null);
        }

        // 初始化数据
        if (position == 0) {
            titleTxt.setText("试聊");
            free_talkll.setVisibility(View.VISIBLE);
            not_free_talkll.setVisibility(View.GONE);
        } else {
            free_talkll.setVisibility(View.GONE);
            not_free_talkll.setVisibility(View.VISIBLE);
            // The stored price is converted for display by fenToYuanWithoutY, and the watcher
            // below stores typed units multiplied by 100.
            priceEditText.setText(UnclassifiedTools.fenToYuanWithoutY(chargeItem
                    .getPrice()));
            // Paid rows are numbered from 1, using their list position.
            titleTxt.setText("收费" + position);
            priceEditText.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
            TextWatcher priceWatcher = new TextWatcher(){

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String temStr = editable.toString();
                    // Empty text counts as 0, so clearing the field stores a price of 0.
                    if (TextUtils.isEmpty(temStr)) {
                        temStr = "0";
                    }

                    int units;
                    try {
                        // The number input type keeps the text to digits, but a long enough string
                        // still fails to parse as an int; the catch then leaves the stored price
                        // at its last value.
                        units = Integer.parseInt(temStr);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Values above Integer.MAX_VALUE / 100 = 21474836 would overflow when
                    // multiplied, for example 21474837 * 100 exceeds 2147483647, so such input is
                    // ignored.
                    if (units > Integer.MAX_VALUE / 100) {
                        return;
                    }
                    // For example, typing 12 stores 1200.
                    chargeItem.setPrice(units * 100);
                }};
            priceEditText.addTextChangedListener(priceWatcher);
            priceEditText.setTag(R.id.price_EditText, priceWatcher);
            time_unit_text.setText(chargeItem.getTimeUnitCount() + UnclassifiedTools.getTimeUnit(getContext(), chargeItem.getTimeUnit()));
            free_talkll.setVisibility(View.GONE);
            not_free_talkll.setVisibility(View.VISIBLE);
        }

        checkBox.setOnCheckedChangeListener(new onPriceCheckChangeListener(
                chargeItem, titleTxt, priceEditText));

        return convertView;
    }

    /**
     * Holds the item and the row views it was created with; getView creates a new one on each
     * bind, so it always refers to the item currently shown in that row.
     */
    class onPriceCheckChangeListener implements
            CompoundButton.OnCheckedChangeListener {
        private TextView text_charge;
        private EditText edit_price;
        private ChargeItem item;

        public onPriceCheckChangeListener(ChargeItem chargeItem,
                TextView charge, EditText price) {
            text_charge = charge;
            edit_price = price;
            item = chargeItem;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The checked flag is written into the model first, so it survives recycling and is
            // restored by getView's initial styling.
            item.setIsChecked(isChecked);
            edit_price.setEnabled(isChecked);

            if (isChecked) {
                text_charge.setTextColor(getContext().getResources().getColor(
                        R.color.black));
                edit_price.setBackgroundResource(R.drawable.price_edit_bg);
                edit_price.setTextColor(getContext().getResources().getColor(R.color.text_red));
            } else {
                text_charge.setTextColor(getContext().getResources().getColor(
                        R.color.not_choose_color));
                edit_price.setBackgroundColor(0);
                edit_price.setTextColor(getContext().getResources().getColor(R.color.text_gray));
            }
        }

    }
}
