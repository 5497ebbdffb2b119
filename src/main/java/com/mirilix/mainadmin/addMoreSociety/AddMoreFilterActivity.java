/*
 * Walks the user through a cascading country, state and city choice against the main server, then
 * opens SelectSocietyActivity in add-more mode with the three ids. Each row's click loads a list
 * through pick, which shows the spinner, fetches on the io scheduler and offers the names in a
 * dialog; the chosen id returns through an Action1 that stores it. Picking a higher level clears
 * the ids and labels below it. The state and city rows refuse to open until the level above is
 * set, so a non-null cityId means all three are chosen.
 */
package com.mirilix.mainadmin.addMoreSociety;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.mirilix.mainadmin.R;
import com.mirilix.mainadmin.Tools;
import com.mirilix.mainadmin.VariableBag;
import com.mirilix.mainadmin.network.RestCall;
import com.mirilix.mainadmin.network.RestClient;
import com.mirilix.mainadmin.selectsociety.SelectSocietyActivity;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Picks the country, state and city of the society to add, then lists that city's societies in
 * add-more mode. Its views are bound by the AddMoreFilterActivity_ViewBinding source.
 */
public class AddMoreFilterActivity extends AppCompatActivity {
    /**
     * Package-private so the generated binder can assign them during ButterKnife.bind, before any
     * listener below touches them.
     */
    TextView tv_country, tv_state, tv_city;
    ProgressBar ps_bar;
    LinearLayout card_location;
    ImageView iv_back, cir_imag_logo;
    LinearLayout lin_country, lin_state, lin_city;

    /**
     * Null means not chosen yet; each lower level is reset to null whenever a level above changes.
     */
    private String countryId, stateId, cityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_more_filter);
        ButterKnife.bind(this);
        // The location lists come from the main server, called with an empty key header.
        RestCall restCall = RestClient.createService(RestCall.class, VariableBag.MAIN_URL, "");
        iv_back.setOnClickListener(v -> finish());
        lin_country.setOnClickListener(v -> pick(restCall.getCountryList(), tv_country, id -> {
            // A new country invalidates the state and city, so no stale lower id is ever sent with
            // it.
            countryId = id;
            stateId = null;
            cityId = null;
            tv_state.setText("");
            tv_city.setText("");
        }));
        lin_state.setOnClickListener(v -> {
            if (countryId == null) {
                Tools.toast(this, getString(R.string.select_in_order), 1);
            } else {
                pick(restCall.getStateList(countryId), tv_state, id -> {
                    stateId = id;
                    cityId = null;
                    tv_city.setText("");
                });
            }
        });
        lin_city.setOnClickListener(v -> {
            if (stateId == null) {
                Tools.toast(this, getString(R.string.select_in_order), 1);
            } else {
                pick(restCall.getCityList(stateId), tv_city, id -> cityId = id);
            }
        });
    }

    /** Loads a list and offers it to pick from; the pick shows in the given view. */
    private void pick(Observable<LocationResponce> call, TextView picked, Action1<String> onPick) {
        ps_bar.setVisibility(View.VISIBLE);
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LocationResponce>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ps_bar.setVisibility(View.GONE);
                // String concatenation turns a null message into the text "null" instead of
                // passing null to the toast.
                Tools.toast(AddMoreFilterActivity.this, "" + e.getMessage(), 1);
            }

            @Override
            public void onNext(LocationResponce responce) {
                ps_bar.setVisibility(View.GONE);
                List<LocationResponce.Location> list = responce.getList();
                // The names are copied in list order, so the dialog's which index also finds the
                // matching id in list.
                String[] names = new String[list.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = list.get(i).getName();
                }
                new AlertDialog.Builder(AddMoreFilterActivity.this).setItems(names, (dialog, which) -> {
                    picked.setText(names[which]);
                    onPick.call(list.get(which).getId());
                }).show();
            }
        });
    }

    void click() {
        // Because cityId is cleared whenever the country or state changes, a non-null value here
        // implies countryId and stateId are set as well.
        if (cityId == null) {
            Tools.toast(this, getString(R.string.please_select_city), 1);
            return;
        }
        startActivity(new Intent(this, SelectSocietyActivity.class).putExtra("isAddMore", true)
                .putExtra("countryId", countryId).putExtra("stateId", stateId).putExtra("cityId", cityId));
    }
}
