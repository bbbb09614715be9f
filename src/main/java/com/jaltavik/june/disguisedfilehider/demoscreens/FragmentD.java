/*
 * Final demo page whose button closes the hosting activity and, when the preference FIRST_RUN is
 * unset or true, first opens SetPassword. The flag is read once when the view is built, so a later
 * change while this view lives is not seen.
 */
package com.jaltavik.june.disguisedfilehider.demoscreens;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jaltavik.june.disguisedfilehider.R;
import com.jaltavik.june.disguisedfilehider.SetPassword;

public class FragmentD extends Fragment implements View.OnClickListener {

    View view;
    Button finish;
    Boolean appRunFirstTime;
    SharedPreferences myPref;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_d, container, false);

        finish = (Button) view.findViewById(R.id.finish_btn);

        myPref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // A missing key counts as first run, because the default passed is true.
        if (myPref.getBoolean("FIRST_RUN", true)) {
            appRunFirstTime = true;
        } else {
            appRunFirstTime = false;
        }
        finish.setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(View v) {

        // After SetPassword starts, the host is finished so the demo is not left behind it on the
        // back stack.
        if (appRunFirstTime) {
            Intent i = new Intent(getActivity(), SetPassword.class);
            getActivity().startActivity(i);
            getActivity().finish();
        } else {
            getActivity().finish();
        }
    }
}
