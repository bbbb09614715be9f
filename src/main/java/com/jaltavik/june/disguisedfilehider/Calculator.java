/*
 * A calculator screen that doubles as the lock. onCreate builds the keys into the grid and routes
 * every click to onClick, which types digits, folds each operator into a running total through
 * calculate, and on "=" first compares the display text with unlockCode. total, pendingOp and
 * newEntry are shared state that onClick, calculate and clear keep in step. On a first run
 * onCreate leaves before any view exists, so only the demo is shown.
 */
package com.jaltavik.june.disguisedfilehider;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import com.jaltavik.june.disguisedfilehider.demoscreens.DemoWelcomeActivity;
import com.jaltavik.june.disguisedfilehider.util.PermissionCheck;
import com.jaltavik.june.disguisedfilehider.util.StringEncrypter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The launcher: a pocket calculator that computes left to right. "=" on the unlock code opens the
 * hidden area; a long press on "=" opens ForgotPassword. A first run goes to the demo instead.
 */
public class Calculator extends AppCompatActivity implements View.OnClickListener {
    /**
     * Buttons are added in this order, and each string is also the tag onClick switches on, so the
     * two must match character for character; minus is "−", not the ASCII hyphen.
     */
    static final String[] KEYS = {"7", "8", "9", "÷", "4", "5", "6", "×", "1", "2", "3", "−", "0", ".", "C", "+", "="};

    TextView display;
    SharedPreferences myPref;
    double total;
    // The operator waiting for its right-hand number, "" when there is none.
    String pendingOp = "";
    // True when the next digit starts a new number instead of extending the display.
    boolean newEntry = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // With no stored flag the getBoolean default counts this as a first run; finish and return
        // skip the layout, so the rest of onCreate only runs once FIRST_RUN is stored as false.
        if (myPref.getBoolean("FIRST_RUN", true)) {
            startActivity(new Intent(getApplicationContext(), DemoWelcomeActivity.class));
            finish();
            return;
        }
        // The request uses code 1, and the layout is built without waiting for the answer.
        if (!new PermissionCheck(this).areAllPermissionsGranted()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS}, 1);
        }
        setContentView(R.layout.activity_calculator);
        display = (TextView) findViewById(R.id.display);
        GridLayout keys = (GridLayout) findViewById(R.id.keys);
        for (String key : KEYS) {
            Button button = new Button(this);
            button.setText(key);
            button.setTag(key);
            button.setOnClickListener(this);
            // "=" takes the whole last row.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f),
                    GridLayout.spec(GridLayout.UNDEFINED, key.equals("=") ? 4 : 1, 1f));
            // Width 0 with column weight 1 makes the columns share the grid's width evenly instead
            // of sizing to their text.
            params.width = 0;
            keys.addView(button, params);
        }
        keys.findViewWithTag("=").setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startActivity(new Intent(getApplicationContext(), ForgotPassword.class));
                // Returning true consumes the long press, so onClick is not also called for "=".
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        String key = (String) v.getTag();
        String shown = display.getText().toString();
        switch (key) {
            case "C":
                clear();
                break;
            case "=":
                // The check runs on the display text before any calculation, whether typed or a
                // result left by an earlier "="; a match opens HiddenArea and clears all state
                // instead of computing.
                if (shown.equals(unlockCode())) {
                    startActivity(new Intent(getApplicationContext(), HiddenArea.class));
                    clear();
                    break;
                }
                // newEntry is true right after an operator, "=" or clear; skipping calculate then
                // avoids parsing "" and keeps a repeated "=" from applying the operator again.
                if (!newEntry)
                    calculate(shown);
                pendingOp = "";
                break;
            case "+":
            case "−":
            case "×":
            case "÷":
                // A second operator in a row only replaces pendingOp. Otherwise the sum so far is
                // folded in first, which makes evaluation left to right: "2+3×4=" gives 5 at "×"
                // and 20 at "=", not 14.
                if (!newEntry)
                    calculate(shown);
                pendingOp = key;
                break;
            default:
                if (newEntry)
                    shown = key.equals(".") ? "0" : "";
                if (!(key.equals(".") && shown.contains(".")))
                    display.setText(shown + key);
                newEntry = false;
        }
    }

    private void clear() {
        display.setText("");
        total = 0;
        pendingOp = "";
        newEntry = true;
    }

    /**
     * Applies the pending operator to the running total and the number shown, and shows the total.
     */
    private void calculate(String shown) {
        double value = Double.parseDouble(shown);
        switch (pendingOp) {
            case "+": total += value; break;
            case "−": total -= value; break;
            case "×": total *= value; break;
            // Doubles do not throw on division by zero: "7÷0=" leaves Infinity, shown as
            // "Infinity".
            case "÷": total /= value; break;
            // With no pending operator, as for the first number or after "=", the number replaces
            // the total.
            default: total = value;
        }
        // Whole results drop the ".0": 42.0 shows "42" and 3.5 shows "3.5". Values beyond the long
        // range fail this test and keep the double form.
        display.setText(total == (long) total ? String.valueOf((long) total) : String.valueOf(total));
        newEntry = true;
    }

    /**
     * The decrypted myCalcPassword ("111111" when none is stored), followed by the current HHmm
     * when the timely password is on.
     */
    private String unlockCode() {
        String code = myPref.getString("myCalcPassword", "111111");
        try {
            // The default "111111" is not cipher text, so decrypt throws on it and the catch keeps
            // code as that plain default.
            code = StringEncrypter.decrypt("REPLACE_ME_KEY16", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (myPref.getBoolean("TIME_PIN_ON", false))
            code += new SimpleDateFormat("HHmm", Locale.US).format(new Date());
        return code;
    }
}
