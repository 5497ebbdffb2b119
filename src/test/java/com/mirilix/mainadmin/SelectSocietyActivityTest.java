/*
 * Robolectric test of the society list reached from the launcher. It checks loading, search
 * filtering, the empty state and what choosing a society stores. It relies on the server that
 * AppTest starts listing three societies, including one matching "lake" and one matching "acacia".
 */
package com.mirilix.mainadmin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.mirilix.mainadmin.selectsociety.SelectSocietyActivity;
import com.mirilix.mainadmin.selectsociety.SocietyResponce;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectSocietyActivityTest extends AppTest {
    @Test
    public void listsSearchesAndStoresTheChosenSociety() throws Exception {
        SelectSocietyActivity select = AppTest.<SelectSocietyActivity>next(Robolectric.buildActivity(FullscreenActivity.class).setup().get()).get();
        RecyclerView list = select.findViewById(R.id.recy_society_list);
        until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, select.findViewById(R.id.ps_bar).getVisibility());
        SearchView search = select.findViewById(R.id.sv_society);
        // Matching ignores case: "LAKE" still finds exactly one society.
        search.setQuery("LAKE", false);
        assertEquals(1, list.getAdapter().getItemCount());
        // A query with no match shows rel_nodata, and clearing the query hides it again.
        search.setQuery("nowhere", false);
        assertEquals(View.VISIBLE, select.findViewById(R.id.rel_nodata).getVisibility());
        search.setQuery("", false);
        assertEquals(View.GONE, select.findViewById(R.id.rel_nodata).getVisibility());

        // Continue with nothing chosen shows a toast instead of starting sign-in. The following
        // looper run lets ButterKnife re-enable clicks before pick taps again.
        select.findViewById(R.id.btn_continue).performClick();
        assertEquals(select.getString(R.string.please_select_society), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        pick(select, "acacia");
        assertEquals(LoginAdminActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        PreferenceManager preferenceManager = new PreferenceManager(select);
        // The chosen society's base URL, API key and whole object must be saved in preferences by
        // the time LoginAdminActivity is started.
        assertEquals("http://localhost:18085/society/3/", preferenceManager.getBaseUrl());
        assertEquals("acacia-key", preferenceManager.getApiKey());
        assertEquals("Acacia Gardens", preferenceManager.getObject(VariableBag.SELECTED_SOCIETY, SocietyResponce.Society.class).getSocietyName());
    }
}
