package scratch;
import static org.robolectric.Shadows.shadowOf;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
  @Test public void t() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg");
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, com.quaderia.idcapthat2.sharing.SharingTest.target("com.example.mail", "Mail"));
    for (ResolveInfo r : app.getPackageManager().queryIntentActivities(send, 0)) {
      System.out.println("SCRATCH " + r.activityInfo.packageName + " " + r.loadLabel(app.getPackageManager()));
      try { System.out.println("SCRATCH icon " + r.loadIcon(app.getPackageManager())); } catch (Throwable t) { t.printStackTrace(System.out); }
    }
    System.out.println("SCRATCH fb " + app.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("fb://profile")), 0));
  }
}
