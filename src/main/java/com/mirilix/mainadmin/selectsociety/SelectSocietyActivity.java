/*
 * Loads the society list once from the main server into societies, while shown holds the rows
 * whose names contain the search text; the adapter reads only shown. A tap stores the row in
 * selected, and filter clears that choice when the search hides it, so Continue acts only on a
 * visible row. Continue writes the society, its base URL and its API key into the main or the
 * add-more preferences, then opens the matching sign-in screen. In add-more mode, the three
 * location ids are passed on to it.
 */
package com.mirilix.mainadmin.selectsociety;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.mirilix.mainadmin.LoginAdminActivity;
import com.mirilix.mainadmin.PreferenceManager;
import com.mirilix.mainadmin.R;
import com.mirilix.mainadmin.Tools;
import com.mirilix.mainadmin.VariableBag;
import com.mirilix.mainadmin.addMoreSociety.AddMoreLoginAdminActivity;
import com.mirilix.mainadmin.addMoreSociety.AddMoreSocietyPreferenceManager;
import com.mirilix.mainadmin.network.RestCall;
import com.mirilix.mainadmin.network.RestClient;
import com.mirilix.mainadmin.spsEditText.SpsEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Lists the main server's societies (of one city in add-more mode), narrowed by the search view,
 * and stores the chosen one for the sign-in that follows. Its views are bound by the
 * SelectSocietyActivity_ViewBinding source.
 */
public class SelectSocietyActivity extends AppCompatActivity {
    /**
     * Package-private so the generated binder can assign them during ButterKnife.bind, which runs
     * before any use below.
     */
    RecyclerView recyclerView;
    Button btn_continue;
    SearchView searchView;
    RelativeLayout rel_nodata;
    TextView tv_no_data;
    SpsEditText spsEditText;
    ProgressBar ps_bar;

    /**
     * The full server list, filled once in onNext; filter reads it but never changes it.
     */
    private final List<SocietyResponce.Society> societies = new ArrayList<>();
    private final List<SocietyResponce.Society> shown = new ArrayList<>();
    /**
     * The same Society objects sit in both lists, so the adapter's == test finds the highlighted
     * row.
     */
    private SocietyResponce.Society selected;
    private boolean isAddMore;
    /**
     * "0" is the default for each location id and is what getSocietyList receives when no filter
     * was passed.
     */
    private String countryId = "0", stateId = "0", cityId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_society);
        ButterKnife.bind(this);
        // The launcher starts this screen without extras, so isAddMore stays false and every id
        // stays "0".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isAddMore = extras.getBoolean("isAddMore");
            countryId = extras.getString("countryId", "0");
            stateId = extras.getString("stateId", "0");
            cityId = extras.getString("cityId", "0");
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new SocietyAdapter());
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filter(newText);
                return true;
            }
        });
        ps_bar.setVisibility(View.VISIBLE);
        // The main server is called with an empty key header, since no society key is known yet.
        RestClient.createService(RestCall.class, VariableBag.MAIN_URL, "").getSocietyList(countryId, stateId, cityId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SocietyResponce>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ps_bar.setVisibility(View.GONE);
                Tools.toast(SelectSocietyActivity.this, "" + e.getMessage(), 1);
            }

            @Override
            public void onNext(SocietyResponce responce) {
                ps_bar.setVisibility(View.GONE);
                // A missing society array leaves the list empty, so filter shows the no-data view.
                if (responce.getSociety() != null) {
                    societies.addAll(responce.getSociety());
                }
                // Filtering with the current query keeps any search typed before the response
                // arrived.
                filter(searchView.getQuery().toString());
            }
        });
    }

    private void filter(String query) {
        shown.clear();
        // Both sides are lowercased in Locale.ROOT, so matching ignores case the same way under
        // any device locale. An empty query matches every name, because "" is contained in any
        // string.
        String wanted = query.trim().toLowerCase(Locale.ROOT);
        for (SocietyResponce.Society society : societies) {
            if (society.getSocietyName().toLowerCase(Locale.ROOT).contains(wanted)) {
                shown.add(society);
            }
        }
        // A selection hidden by the search is dropped, e.g. searching "park" while a row named
        // "Green Villa" is selected clears it.
        if (!shown.contains(selected)) {
            selected = null;
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        rel_nodata.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Requires a selection; filter has already cleared selected if its row is not visible.
     */
    void btn_continue() {
        if (selected == null) {
            Tools.toast(this, getString(R.string.please_select_society), 1);
            return;
        }
        Intent intent;
        if (isAddMore) {
            // The society being added goes into the separate add-more file, so the current
            // society's base URL and key stay as they are.
            AddMoreSocietyPreferenceManager preferenceManager = new AddMoreSocietyPreferenceManager(this);
            store(preferenceManager);
            // Only the add-more path stores the back banner, which that file's getBackBanner
            // reads.
            preferenceManager.setKeyValueString("back_banner", selected.getBackBanner());
            intent = new Intent(this, AddMoreLoginAdminActivity.class)
                    .putExtra("countryId", countryId).putExtra("stateId", stateId).putExtra("cityId", cityId);
        } else {
            store(new PreferenceManager(this));
            intent = new Intent(this, LoginAdminActivity.class);
        }
        startActivity(intent);
    }

    private void store(PreferenceManager preferenceManager) {
        // The whole Society is saved as JSON under SELECTED_SOCIETY, and its base URL and key also
        // go in as plain strings for getBaseUrl and getApiKey.
        preferenceManager.setObject(VariableBag.SELECTED_SOCIETY, selected);
        preferenceManager.setKeyValueString("base_url", selected.getBaseUrl());
        preferenceManager.setKeyValueString("api_key", selected.getApiKey());
    }

    class SocietyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_society, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SocietyResponce.Society society = shown.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tv_society_name)).setText(society.getSocietyName());
            ((TextView) holder.itemView.findViewById(R.id.tv_society_address)).setText(society.getSocietyAddress());
            // Color 0 is transparent, clearing any highlight left on a recycled row view.
            holder.itemView.setBackgroundColor(society == selected ? ContextCompat.getColor(SelectSocietyActivity.this, R.color.selected) : 0);
            holder.itemView.setOnClickListener(v -> {
                // Rebinding every row clears the old highlight and draws the new one.
                selected = society;
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }
    }
}
