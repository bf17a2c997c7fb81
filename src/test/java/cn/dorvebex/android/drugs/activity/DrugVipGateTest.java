/*
 * Opens the drug home for a logged-in user whose home reports no drug VIP, goes to the
 * antimicrobial spectrum and taps its single drug row. The test passes only if that tap starts no
 * activity.
 */
package cn.dorvebex.android.drugs.activity;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.drugs.fragment.AntibacterialSpectrumDrugFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Drug VIP gate (the drug home, DrugsHomeActivity, is opened by nothing in the app): the drug home stores the server's VIP state; a user without drug VIP opens no drug's spectrum. */
public class DrugVipGateTest extends AppTestBase {

    @Test
    public void aNonVipUserOpensNoDrugSpectrum() {
        UserLogin.doctorWang();
        DrugsHomeActivity home = Robolectric.buildActivity(DrugsHomeActivity.class,
                new Intent(app(), DrugsHomeActivity.class)).setup().get();
        // Waiting for 非用药VIP ensures the VIP state from the server has arrived before the spectrum
        // is opened.
        waitUntil(() -> texts(home.getWindow().getDecorView()).contains("非用药VIP"));
        // Empties the queue of started activities so that the final assertNull sees only what
        // comes after this point.
        shadowOf(app()).clearNextStartedActivities();
        AntimicrobialSpectrumActivity spectrum = MyTab.tapTo(home, "抗菌谱", AntimicrobialSpectrumActivity.class);
        // Picks the drug fragment out of the spectrum's fragments; get throws if none is attached.
        Fragment drugs = spectrum.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AntibacterialSpectrumDrugFragment).findFirst().get();
        RecyclerView list = drugs.getView().findViewById(R.id.recycler_view);
        // Waits until exactly one drug row is laid out.
        waitUntil(() -> list.getChildCount() == 1);
        touch(list.getChildAt(0));
        // Idles the main looper so that any start posted by the tap has run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
