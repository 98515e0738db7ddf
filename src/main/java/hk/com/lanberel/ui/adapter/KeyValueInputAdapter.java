/*
 * Binds a list of KeyValueInputListEntryModel entries to rows that show a read-only value, an
 * editable field, or nothing, depending on each entry's type. getView inflates or reuses a row,
 * caches its views in a ViewHolder and rewrites some placeholder values for display. It also
 * copies the exchange code and contract size into static fields that the step buttons read later.
 * For editable rows a TextWatcher writes each edit back into the entry. The left button raises and
 * the right button lowers the value by a tick size, a contract size, one unit in the last typed
 * decimal, or one. Static flags on ExtendedApplication and the session's user settings are read on
 * every bind to choose among these behaviours.
 */
package hk.com.lanberel.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.DecimalInputFilter;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.TradeUtils;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.EventHandler;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.UiResources;
import hk.com.lanberel.xml.model.KeyValueInputListEntryModel;

import java.math.BigDecimal;
import java.util.ArrayList;

public class KeyValueInputAdapter extends BaseAdapter {

  static String titleKey = "Title";
  static String valueKey = "Value";
  /**
   * Static, so they are shared by every adapter instance. getView sets them from rows keyed
   * "exchange_code" and "contract_size", and the step buttons read them when clicked, so a click
   * uses the value from whichever such row was bound last.
   */
  public static String exchangeCode,contractSize;
  private EventHandler callback;

  private ArrayList<KeyValueInputListEntryModel> dataObject = null;
  /**
   * A value of 0 or below makes getView inflate the default KEY_VALUE_INPUT_ROW layout instead.
   */
  protected int cellLayoutResourceId = 0;

  public void setCallback(EventHandler callback) {
    this.callback = callback;
  }

  public void setCellLayoutResourceId(int resourceId) {
    cellLayoutResourceId = resourceId;
  }

  /**
   * Writes the same field as setCallback, so whichever of the two is called last wins.
   */
  public void setListActionInterface(EventHandler listActionInterface) {
    this.callback = listActionInterface;
  }

  /**
   * Caches a row's views and is stored as the row's tag, so a recycled row skips findViewById. It
   * also keeps the entry currently bound and the watcher currently attached, and the listeners
   * created in getView read both through it.
   */
  public static final class ViewHolder {
    public View rowView;
    public KeyValueInputListEntryModel entry;
    public LinearLayout container;
    public TextView titleView;
    public TextView valueView;
    public EditText inputView;
    public Button leftButton;
    public Button rightButton;
    /**
     * Set only when the row is first inflated, so on a recycled row it keeps the first position it
     * was created for, not the current one.
     */
    public int position=0;
    /**
     * The value view's layout params as inflated, saved so a row with a title can restore them
     * after an earlier title-less bind replaced them.
     */
    public ViewGroup.LayoutParams valueLayoutParams;
    /**
     * Kept so the next bind of this row can detach it before attaching its own.
     */
    public TextWatcher inputWatcher;

    /**
     * Undoes what a previous bind may have left: the texts and a vertical orientation set by the
     * line-count listener.
     */
    public final void reset() {
      titleView.setText("");
      valueView.setText("");
      container.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Divides by the multiple, rounds to the nearest whole number and multiplies back. For
     * example, x = 10.03 with multiple 0.05 gives 200.6, then 201, then about 10.05. A zero
     * multiple gives 0 for any finite x, because the rounded quotient is multiplied by 0.
     */
    public static double roundToMultiple(double x, double multiple) {
      return Math.round(x / multiple) * multiple;
    }

  }


  /**
   * Stores the list reference itself, without calling notifyDataSetChanged. getView later writes
   * edits and display replacements straight into these entry objects.
   */
  public void setDataObject(ArrayList<KeyValueInputListEntryModel> model) {
    this.dataObject = model;
  }

  @Override
  public int getCount() {
    // A null list counts as empty; getView also returns null in that case.
    if (dataObject == null) {
      return 0;
    } else {
      return dataObject.size();
    }
  }

  @Override
  public Object getItem(int position) {
    return dataObject.get(position);
  }


  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    if (dataObject == null) {
      return null;
    }

    // Positions past the end get no view.
    if (position >= dataObject.size())
      return null;
    ViewHolder holder;

    // A new row is inflated and its holder is attached as the tag; a recycled row brings its
    // holder back through the tag.
    if (convertView == null) {
      if (cellLayoutResourceId > 0) {
        convertView = UiResources.getInstance().getLayoutInflater()
            .inflate(cellLayoutResourceId, parent, false);
      } else {
        convertView =
            UiResources.getInstance().getLayoutInflater()
                .inflate(R.layout.KEY_VALUE_INPUT_ROW, parent, false);
      }
      holder = new ViewHolder();
      convertView.setTag(holder);

      holder.container =
          convertView.findViewById(R.id.ROW_CONTAINER);
      holder.titleView =
          (TextView) convertView.findViewById(R.id.TITLE_TEXT);
      holder.valueView =
          (TextView) convertView.findViewById(R.id.VALUE_TEXT);
      // Captured before any bind changes them; see valueLayoutParams.
      holder.valueLayoutParams = holder.valueView.getLayoutParams();
      holder.inputView =
          (EditText) convertView.findViewById(R.id.INPUT_EDIT);
      holder.leftButton =
          (Button) convertView.findViewById(R.id.LEFT_BUTTON);
      holder.rightButton =
          (Button) convertView.findViewById(R.id.RIGHT_BUTTON);
      holder.position = position;

    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    holder.rowView = convertView;
    // The click and text listeners below read holder.entry when they fire, so they act on whatever
    // entry this row shows at that moment.
    holder.entry = dataObject.get(position);
    holder.reset();


    // Default colours; when the voice-order flag is set, theme colours applied after the try block
    // replace them.
    convertView.setBackgroundColor(ExtendedApplication.getInstance().getApplicationContext().getResources().getColor(R.color.ROW_BACKGROUND));

    holder.titleView.setTextColor(ExtendedApplication.getInstance().getApplicationContext().getResources().getColor(R.color.TITLE_TEXT_COLOR));

    try {
      holder.reset();

      // password values are masked in the log
      Log.e("Dana!!",holder.entry.key + " "+ ("password".equals(holder.entry.type) ? "***" : holder.entry.value));

      // Placeholder dates "0001-01-01" and a price of "$0" are shown as "TBC", and a blank
      // dividend class as "N/A". The replacement is written into the entry itself, so the model
      // keeps it afterwards.
      if(holder.entry.key.equals("trade_Date")){
        if(holder.entry.value.equals("0001-01-01"))
          holder.entry.value = "TBC";
      }else if(holder.entry.key.equals("price_date")){
        if(holder.entry.value.equals("0001-01-01"))
          holder.entry.value = "TBC";
      }else if(holder.entry.key.equals("price")){
        if(holder.entry.value.equals("$0"))
          holder.entry.value = "TBC";
      }else if(holder.entry.key.equals("dividend_class")){
        if(holder.entry.value.trim().equals("")){
          holder.entry.value = "N/A";
        }
      }

      if(holder.entry.key.equals("exchange_code")){
        if(holder.entry.value != null){
          exchangeCode = holder.entry.value;
        }
      }

      // The contract size comes from the entry's hidden field, not its value, and is recorded only
      // while deposits are enabled.
      if(ExtendedApplication.isDepositEnabled){
        if(holder.entry.key.equals("contract_size")){
          if(holder.entry.hidden!=null)
          contractSize = holder.entry.hidden;
        }
      }

      // Only these two keys get a coloured title; a recycled row keeps the background from this
      // branch until it is bound again to one of these keys.
      if(holder.entry.key.equals("dummy sell")){
        holder.titleView.setBackgroundColor(ExtendedApplication.getInstance().getColor(R.color.SELL_BG));
        holder.titleView.setTextColor(Color.WHITE);
      }else if(holder.entry.key.equals("dummy buy")){
        holder.titleView.setBackgroundColor(ExtendedApplication.getInstance().getColor(R.color.BUY_BG));
        holder.titleView.setTextColor(Color.WHITE);
      }
      holder.titleView.setText(holder.entry.title);

      // When migration is done, an empty title hides the title view and gives the value the full
      // row width with weight 10. A non-empty title restores the saved params, which a recycled
      // row needs after a title-less bind.
      if(ExtendedApplication.isMigrationDone) {
        if (holder.entry.title.equals("")) {
          holder.titleView.setVisibility(View.GONE);
          LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 10f);
          holder.valueView.setLayoutParams(layoutParams);
        } else {
          holder.titleView.setVisibility(View.VISIBLE);
          holder.valueView.setLayoutParams(holder.valueLayoutParams);
        }
      }

      // Types "text", "input"/"password" and "hidden" set every visibility. Any other type leaves
      // the visibilities from the row's previous bind.
      if (holder.entry.type.equals("text")) {
        holder.valueView.setVisibility(TextView.VISIBLE);
        holder.inputView.setVisibility(EditText.GONE);
        if(holder.leftButton!=null && holder.rightButton!=null) {
          holder.leftButton.setVisibility(View.GONE);
          holder.rightButton.setVisibility(View.GONE);
        }
        holder.rowView.setVisibility(View.VISIBLE);

        holder.valueView.setText(holder.entry.value);
      } else if (holder.entry.type.equals("input") ||
          holder.entry.type.equals("password")) {
        holder.valueView.setVisibility(TextView.GONE);
        holder.inputView.setVisibility(EditText.VISIBLE);
        if(holder.leftButton!=null && holder.rightButton!=null) {
          holder.leftButton.setVisibility(Button.VISIBLE);
          holder.rightButton.setVisibility(Button.VISIBLE);
        }
        holder.rowView.setVisibility(View.VISIBLE);

        // The previous bind's watcher is still attached at this point; because it reads through
        // the same holder, it copies this text, reformatted in chat mode, into the current entry.
        holder.inputView.setText(holder.entry.value);
        holder.inputView.setTag(holder.entry);

        // Plain input gets sentence-capitalised text unless deposits are enabled, in which case
        // the input type from the layout or from the row's previous bind stays.
        if (holder.entry.type.equals("input")) {
          if (!ExtendedApplication.isDepositEnabled) {
            holder.inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
          }
        }
        // password
        else {
          // The two constants have no bits in common, so adding them gives the same value as
          // OR-ing them.
          holder.inputView.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        // Applied after the type above, so it also turns password rows into number-keyboard
        // fields.
        if(ExtendedApplication.numericInputKeyboard) {
          holder.inputView.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // setFilters replaces any filters already on the field, including those from the layout or
        // an earlier bind. The chat flag picks filter argument 4; otherwise derivatives mode picks
        // 8 and any other mode picks 3.
        if (ExtendedApplication.isChatEnabled) {
          holder.inputView.setFilters(new InputFilter[]{new DecimalInputFilter(4)});
        } else {
          if(SessionManager.getInstance().getUserSetting().isDerivativesMode()){
            holder.inputView.setFilters(new InputFilter[]{new DecimalInputFilter(8)});
          }else {
            holder.inputView.setFilters(new InputFilter[]{new DecimalInputFilter(3)});
          }
        }

        // The quantity row is found by comparing its shown title with the QUANTITY_LABEL string.
        // INVISIBLE, unlike GONE, keeps the buttons' space in the layout.
        if(ExtendedApplication.hideQuantityStepButtons) {
          if (holder.titleView.getText().equals(ExtendedApplication.getInstance().getApplicationContext().getResources().getString(R.string.QUANTITY_LABEL))) {
            if(holder.leftButton!=null && holder.rightButton!=null) {
              holder.leftButton.setVisibility(View.INVISIBLE);
              holder.rightButton.setVisibility(View.INVISIBLE);
            }
          }
        }
        // The watcher of the previous bind is removed before a new one is added, so a recycled
        // field runs only one watcher.
        holder.inputView.removeTextChangedListener(holder.inputWatcher);
        // This watcher is the only path by which typed text reaches holder.entry.value, and it
        // runs after every change, including setText calls from the step buttons.
        holder.inputWatcher = new TextWatcher(){

          private boolean updating = false;

          public final void afterTextChanged(Editable s)
          {
            // setText inside afterTextChanged fires this method again; the flag makes that nested
            // call return at once during the chat-mode rewrite.
            if(this.updating)
              return;
            this.updating = true;
            {
              if(ExtendedApplication.isChatEnabled)
              {
                if (holder.titleView.getText().equals(ExtendedApplication.getInstance().getApplicationContext().getResources()
                    .getString(R.string.QUANTITY_LABEL)))
                {
                  // Letters are stripped, and CommonUtils.truncateDecimals is given 4 for the
                  // quantity row and 2 for every other row.
                  holder.inputView.setText(CommonUtils.truncateDecimals(holder.inputView.getText().toString().replaceAll("[a-zA-Z]", "").trim(),4));
                }
                else
                {
                  holder.inputView.setText(CommonUtils.truncateDecimals(holder.inputView.getText().toString().replaceAll("[a-zA-Z]", "").trim(),2));
                }
                // setText moves the cursor, so it is put back at the end of the new text.
                holder.inputView.setSelection(holder.inputView.getText().length());
              }
            }
            this.updating = false;

            if(ExtendedApplication.isDepositEnabled) {
              // This setText runs after the flag is cleared, so it re-enters the method, which
              // stores "0"; the outer call then stores "0" again.
              if (CommonUtils.parseDoubleSafe(holder.inputView.getText().toString()) < 0) {
                holder.inputView.setText("0");
              }
            }

              holder.entry.value = holder.inputView.getText().toString();
          }

          public final void beforeTextChanged(CharSequence s, int start, int count, int after){}

          public final void onTextChanged(CharSequence s, int start, int before, int count) {
          }
        };
        holder.inputView.addTextChangedListener(holder.inputWatcher);
      }
      else if (holder.entry.type.equals("hidden")) {
        holder.valueView.setVisibility(TextView.GONE);
        holder.inputView.setVisibility(EditText.GONE);
        if(holder.leftButton!=null && holder.rightButton!=null) {
          holder.leftButton.setVisibility(Button.GONE);
          holder.rightButton.setVisibility(Button.GONE);
        }
        holder.rowView.setVisibility(View.GONE);
      }




      // After the first layout that gives the value any lines, two or more lines switch the row to
      // a vertical layout; the listener then removes itself, and it also does so when the value
      // is not visible.
      if (holder.valueView.getLayoutParams().width != 0) {
        // ... read the number of lines!
        holder.valueView.getViewTreeObserver().addOnGlobalLayoutListener(

            new ViewTreeObserver.OnGlobalLayoutListener() {
              // Each bind adds a new listener. If a recycled row is rebound before its earlier
              // listener removed itself, several listeners are attached, and each reads the
              // holder's current state.
              @Override
              public void onGlobalLayout() {
                // A visible value with zero lines has not been laid out with text yet, so the
                // listener stays attached for the next layout pass.
                if (holder.valueView.getLineCount() > 0 || holder.valueView.getVisibility() != View.VISIBLE) {
                  if (holder.valueView.getVisibility() == View.VISIBLE && holder.valueView.getLineCount() >= 2) {
                    holder.container.setOrientation(LinearLayout.VERTICAL);
                  }
                  holder.valueView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
              }
            });
      }
      // The right button lowers the value. The click handler is replaced on each bind and reads
      // the field's text at click time.
      if ((holder.rightButton!=null) ) {

        holder.inputView.getText();

        holder.rightButton.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View v) {
            String currentStringValue = holder.inputView.getText().toString();

            // An empty field steps from 0.
            if(currentStringValue.isEmpty()){
              currentStringValue="0";
            }

            double doubleValue= CommonUtils.parseDoubleSafe(currentStringValue);
            // In securities mode the step is the tick returned by getTickSizeInclusive for the
            // current exchange code and value. The result is clamped at 0 and then snapped to a
            // multiple of that tick. For example, 10.00 with a tick of 0.05 gives 9.95. Increase
            // asks getTickSize instead.
            if(SessionManager.getInstance().getUserSetting().isSecuritiesMode()){
              double tickSizeInclusive =  TradeUtils.getInstance().getTickSizeInclusive(exchangeCode,doubleValue);



              //minus the tick size first
              double newvalue =   doubleValue-tickSizeInclusive;

              if(newvalue<0)
                     newvalue=0;

              // then round
              newvalue = ViewHolder.roundToMultiple(newvalue,tickSizeInclusive);

              holder.inputView.setText(CommonUtils.format3(newvalue));
            }else {
              // When deposits are enabled, only the "price" row uses decimal-aware steps; every
              // other row steps by exactly one.
              if(ExtendedApplication.isDepositEnabled) {
                if (holder.entry.key.equals("price")) {

                  // A null contract size, and an empty or non-numeric one, both step by one unit
                  // in the last decimal typed. Only a numeric contract size steps by its own
                  // value.
                  if (contractSize != null ) {
                    if (contractSize.equals("") || !AppUtils.isNumeric(contractSize)) {

                      // split with limit -1 keeps a trailing empty part, so "12." counts 0
                      // decimals and steps by 1. For example, "1.25" has 2 decimals, steps by 0.01
                      // and shows "1.24".
                      Integer decimalPlaces = currentStringValue.isEmpty()
                          ? 0
                          : currentStringValue.contains(".")
                              ? currentStringValue.split("\\.", -1)[1].length()
                              : 0;

                      // Six or more decimals fall to default, which changes neither the number nor
                      // the text.
                      switch (decimalPlaces) {
                        case 5:
                          doubleValue = doubleValue - 0.00001;
                          currentStringValue = String.format("%.5f", doubleValue);
                          break;
                        case 4:
                          doubleValue = doubleValue - 0.0001;
                          currentStringValue = String.format("%.4f", doubleValue);
                          break;
                        case 3:
                          doubleValue = doubleValue - 0.001;
                          currentStringValue = String.format("%.3f", doubleValue);
                          break;

                        case 2:
                          doubleValue = doubleValue - 0.01;
                          currentStringValue = String.format("%.2f", doubleValue);
                          break;
                        case 1:
                          doubleValue = doubleValue - 0.1;
                          currentStringValue = String.format("%.1f", doubleValue);
                          break;
                        case 0:
                          doubleValue = doubleValue - 1.0;
                          currentStringValue = String.format("%.0f", doubleValue);
                          break;
                        default:
                      }
                    }else {

                      // step by the contract size, keeping its number of decimals
                      String[] split = contractSize.split("\\.");
                      // A numeric contract size with no decimal point steps with no decimals.
                      Integer decimalPlaces = split.length > 1 ? split[1].length() : 0;
                      // For example, a contract size of "0.25" and a value of 10 give 9.75,
                      // formatted with 2 decimals as "9.75". With six or more decimals in the
                      // contract size, the number changes but the text keeps its old value.
                      doubleValue = doubleValue - Double.parseDouble(contractSize);
                      switch (decimalPlaces) {
                        case 5:
                          currentStringValue = String.format("%.5f", doubleValue);
                          break;
                        case 4:
                          currentStringValue = String.format("%.4f", doubleValue);
                          break;
                        case 3:
                          currentStringValue = String.format("%.3f", doubleValue);
                          break;

                        case 2:
                          currentStringValue = String.format("%.2f", doubleValue);
                          break;
                        case 1:
                          currentStringValue = String.format("%.1f", doubleValue);
                          break;
                        case 0:
                          currentStringValue = String.format("%.0f", doubleValue);
                          break;
                        default:
                      }

                    }
                  }else {

                    Integer decimalPlaces = currentStringValue.isEmpty()
                        ? 0
                        : currentStringValue.contains(".")
                            ? currentStringValue.split("\\.", -1)[1].length()
                            : 0;

                    switch (decimalPlaces) {
                      case 5:
                        doubleValue = doubleValue - 0.00001;
                        currentStringValue = String.format("%.5f", doubleValue);
                        break;
                      case 4:
                        doubleValue = doubleValue - 0.0001;
                        currentStringValue = String.format("%.4f", doubleValue);
                        break;
                      case 3:
                        doubleValue = doubleValue - 0.001;
                        currentStringValue = String.format("%.3f", doubleValue);
                        break;

                      case 2:
                        doubleValue = doubleValue - 0.01;
                        currentStringValue = String.format("%.2f", doubleValue);
                        break;
                      case 1:
                        doubleValue = doubleValue - 0.1;
                        currentStringValue = String.format("%.1f", doubleValue);
                        break;
                      case 0:
                        doubleValue = doubleValue - 1.0;
                        currentStringValue = String.format("%.0f", doubleValue);
                        break;
                      default:
                    }
                  }

                  // Checks the stepped number, so any result below zero is shown as "0".
                  if(doubleValue<0)
                    currentStringValue = "0";
                  holder.inputView.setText(currentStringValue);
                }else {
                  // Non-price rows step by one; commas are removed first, e.g. "1,200"
                  // becomes 1199 and "1.5" becomes 0.5.
                  BigDecimal orderValue = new BigDecimal(currentStringValue.replace(",", "")).subtract(BigDecimal.ONE);
                  holder.inputView.setText(orderValue.toPlainString());
                }
              }else {
                // Outside deposit mode every row steps by one, with no clamp: "0" becomes "-1".
                // toPlainString keeps the result out of exponent notation.
                BigDecimal orderValue = new BigDecimal(currentStringValue.replace(",", "")).subtract(BigDecimal.ONE);
                holder.inputView.setText(orderValue.toPlainString());
              }
            }
          }
        });
      }

      // The left button raises the value, using the same rules as the right button with the step
      // added.
      if ((holder.leftButton!=null) ) {

        holder.inputView.getText();




        holder.leftButton.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View v) {
            String currentStringValue = holder.inputView.getText().toString();

            if(currentStringValue.isEmpty()){
              currentStringValue="0";
            }

            double doubleValue= CommonUtils.parseDoubleSafe(currentStringValue);

            // For example, 9.98 with a tick of 0.05 becomes 10.03, which snaps to 10.05 because
            // 200.6 rounds to 201.
            if(SessionManager.getInstance().getUserSetting().isSecuritiesMode()){
              double tickSize =  TradeUtils.getInstance().getTickSize(exchangeCode,doubleValue);

              //first add tick size
              double newvalue =   doubleValue+tickSize;
              // Adding a tick can give a negative result only when the typed value was already
              // negative.
              if(newvalue<0)
                newvalue=0;
              //then round
              newvalue = ViewHolder.roundToMultiple(newvalue,tickSize);


              holder.inputView.setText(CommonUtils.format3(newvalue));
            }else {
              if(ExtendedApplication.isDepositEnabled) {
                if (holder.entry.key.equals("price")) {

                  if (contractSize != null) {
                    if (contractSize.equals("") || !AppUtils.isNumeric(contractSize)) {

                      // Counts the typed decimals as in decrease; "0.1" steps by 0.1 and shows
                      // "0.2".
                      Integer decimalPlaces = currentStringValue.isEmpty()
                          ? 0
                          : currentStringValue.contains(".")
                              ? currentStringValue.split("\\.", -1)[1].length()
                              : 0;

                      switch (decimalPlaces) {
                        case 5:
                          doubleValue = doubleValue + 0.00001;
                          currentStringValue = String.format("%.5f", doubleValue);
                          break;
                        case 4:
                          doubleValue = doubleValue + 0.0001;
                          currentStringValue = String.format("%.4f", doubleValue);
                          break;
                        case 3:
                          doubleValue = doubleValue + 0.001;
                          currentStringValue = String.format("%.3f", doubleValue);
                          break;

                        case 2:
                          doubleValue = doubleValue + 0.01;
                          currentStringValue = String.format("%.2f", doubleValue);
                          break;
                        case 1:
                          doubleValue = doubleValue + 0.1;
                          currentStringValue = String.format("%.1f", doubleValue);
                          break;
                        case 0:
                          doubleValue = doubleValue + 1.0;
                          currentStringValue = String.format("%.0f", doubleValue);
                          break;
                        default:
                      }
                    }else {

                      // step by the contract size, keeping its number of decimals
                      String[] split = contractSize.split("\\.");
                      Integer decimalPlaces = split.length > 1 ? split[1].length() : 0;
                      // Adds the numeric contract size and formats the result with the contract
                      // size's number of decimals.
                      doubleValue = doubleValue + Double.parseDouble(contractSize);
                      switch (decimalPlaces) {
                        case 5:
                          currentStringValue = String.format("%.5f", doubleValue);
                          break;
                        case 4:
                          currentStringValue = String.format("%.4f", doubleValue);
                          break;
                        case 3:
                          currentStringValue = String.format("%.3f", doubleValue);
                          break;

                        case 2:
                          currentStringValue = String.format("%.2f", doubleValue);
                          break;
                        case 1:
                          currentStringValue = String.format("%.1f", doubleValue);
                          break;
                        case 0:
                          currentStringValue = String.format("%.0f", doubleValue);
                          break;
                        default:
                      }

                    }
                  } else {

                    Integer decimalPlaces = currentStringValue.isEmpty()
                        ? 0
                        : currentStringValue.contains(".")
                            ? currentStringValue.split("\\.", -1)[1].length()
                            : 0;

                    switch (decimalPlaces) {
                      case 5:
                        doubleValue = doubleValue + 0.00001;
                        currentStringValue = String.format("%.5f", doubleValue);
                        break;
                      case 4:
                        doubleValue = doubleValue + 0.0001;
                        currentStringValue = String.format("%.4f", doubleValue);
                        break;
                      case 3:
                        doubleValue = doubleValue + 0.001;
                        currentStringValue = String.format("%.3f", doubleValue);
                        break;

                      case 2:
                        doubleValue = doubleValue + 0.01;
                        currentStringValue = String.format("%.2f", doubleValue);
                        break;
                      case 1:
                        doubleValue = doubleValue + 0.1;
                        currentStringValue = String.format("%.1f", doubleValue);
                        break;
                      case 0:
                        doubleValue = doubleValue + 1.0;
                        currentStringValue = String.format("%.0f", doubleValue);
                        break;
                      default:
                    }
                  }

                  // The same zero floor as decrease, reached only when the typed value was
                  // negative.
                  if (doubleValue < 0)
                    currentStringValue = "0";

                  holder.inputView.setText(currentStringValue);
                }else {
                  // Same parsing as for decrease; "1,200" becomes 1201.
                  BigDecimal orderValue = new BigDecimal(currentStringValue.replace(",", "")).add(BigDecimal.ONE);
                  holder.inputView.setText(orderValue.toPlainString());
                }
              }else {
                // Adds exactly one after removing commas; "0.5" becomes "1.5".
                BigDecimal orderValue = new BigDecimal(currentStringValue.replace(",", "")).add(BigDecimal.ONE);
                holder.inputView.setText(orderValue.toPlainString());
              }
            }
          }
        });
      }

    } catch (Exception e) {
      // Any failure while binding is printed and the partly bound row is still returned; the theme
      // colours below are applied even then.
      e.printStackTrace();
    }

    //gain the theme color
    if(ExtendedApplication.isVoiceOrderEnabled){
      // Overrides the default row and title colours and also sets the value colour, all read from
      // the top activity's theme.
      convertView.setBackgroundColor(resolveThemeColor(ExtendedApplication.getTopActivity(), R.attr.themeRowBackground));
      holder.titleView.setTextColor(resolveThemeColor(ExtendedApplication.getTopActivity(), R.attr.themeTitleColor));
      holder.valueView.setTextColor(resolveThemeColor(ExtendedApplication.getTopActivity(), R.attr.themeValueColor));
    }

    return convertView;
  }

  /**
   * Reads one attribute from the context's theme. It returns 0, a transparent colour, when the
   * theme does not define the attribute. The finally block recycles the array even when getColor
   * throws.
   */
  private static int resolveThemeColor(Context context, int attr) {
    TypedArray array = context.obtainStyledAttributes(null, new int[]{attr});
    try {
      return array.getColor(0, 0);
    } finally {
      array.recycle();
    }
  }
}
