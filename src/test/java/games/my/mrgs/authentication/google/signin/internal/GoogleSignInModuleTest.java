/*
 * Checks that the Google sign-in module picks the wrapper's base implementation from typed params,
 * or else from the MRGSGoogleSignIn settings entry, and that the diagnostic records the chosen
 * params.
 */
package games.my.mrgs.authentication.google.signin.internal;

import static games.my.mrgs.authentication.google.signin.MRGSGoogleSignInParams.SignInOption.*;
import static org.junit.Assert.*;

import games.my.mrgs.TestStart;
import games.my.mrgs.authentication.google.signin.*;
import games.my.mrgs.authentication.google.signin.internal.client.*;
import games.my.mrgs.authentication.google.signin.internal.credentials.*;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInModuleTest {

    @Test
    public void initInstallsTheOptionsImpl() throws Exception {
        var wrapper = (GoogleSignInWrapper) MRGSGoogleSignIn.getInstance();
        var diagnostic = MRGSIntegrationCheck.getDiagnosticInfo(GoogleSignInDiagnostic.class);
        var params = new MRGSGoogleSignInParams(CREDENTIALS);
        TestStart.start(params);
        assertTrue(wrapper.base instanceof GoogleCredentialsImpl);
        assertSame(params, diagnostic.params);

        var module = new MRGSGoogleSignInModule();
        var json = Map.of("MRGSGoogleSignIn", new JSONObject("{signInOption:AUTHORIZE_CLIENT}"));
        // With no typed params, the JSON signInOption chooses the authorization client.
        module.init(null, null, Map.of(), json);
        assertTrue(wrapper.base instanceof GoogleAuthorizationClientImpl);
        // Typed DEFAULT params are given along with the same JSON entry; after this call and an
        // init without params, the base is GoogleSignInImpl.
        module.init(null, null, Map.of(MRGSGoogleSignInParams.class, new MRGSGoogleSignInParams(DEFAULT)), json);
        // With neither params nor settings, init reports false, and the diagnostic params end up
        // null.
        assertFalse(module.init(null, null, Map.of(), Map.of()));
        assertTrue(wrapper.base instanceof GoogleSignInImpl);
        assertNull(diagnostic.params);
    }
}
