package com.baidu.hi.mop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.baidu.bpit.uuap.aidl.IHiUuapService;
import com.baidu.hi.BoundServices;
import com.baidu.hi.entity.User;
import com.baidu.hi.net.NetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBinder;

import account2.AccountManager2;

/**
 * The ticket service other in-house apps bind to: a signed-in user's ticket goes only to a caller
 * whose signing certificate is on the white list. (A whitelisted certificate can't be made here,
 * so only the refusal can be shown.)
 */
@RunWith(RobolectricTestRunner.class)
public class TicketServiceTest {

    @Test
    public void aCallerSignedWithAnotherCertificateGetsNoTicket() throws Exception {
        User user = new User("alice@corp.example", "");
        user.imid = 7301L;
        user.setUserType(User.COOKIE_TYPE_HIUSS);
        user.setHiuss("hiuss-ticket");
        AccountManager2.getInstance().setNowUser(user);
        NetManager.getInstance().loginState = 1; // as the core's logged-in answer leaves it
        // Another app on the device, signed with its own certificate, calls in.
        PackageInfo caller = new PackageInfo();
        caller.packageName = "com.example.inhouse";
        caller.signatures = new Signature[]{new Signature(new byte[]{0x30, 0x01, 0x02, 0x03})};
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(caller);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setPackagesForUid(10123, "com.example.inhouse");
        ShadowBinder.setCallingUid(10123);
        assertEquals("com.example.inhouse", PackageSignatures.getCallingPackageName(RuntimeEnvironment.getApplication()));

        HiUuapAuthService service = BoundServices.bind(HiUuapAuthService.class);
        IHiUuapService binder = (IHiUuapService) service.onBind(new Intent(RuntimeEnvironment.getApplication(), HiUuapAuthService.class));
        assertNull("not on the white list: no ticket", binder.getNewHiCipherTicket());
    }
}
