package games.my.mrgs.example;

import android.app.Activity;
import android.os.Bundle;

import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;
import games.my.mrgs.authentication.MRGSMyGamesAuthParams;
import games.my.mrgs.authentication.google.signin.MRGSGoogleSignInParams;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * An app's activity that starts the SDK in onCreate, with params for every module and the server
 * address it is given; the start logs each module's init result.
 */
public class ExampleActivity extends Activity {
    public static final String EXTRA_SERVER_URL = "server_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final MRGServiceParams params = new MRGServiceParams("example-app", MRGSPlatform.GOOGLE);
        params.setServerUrl(getIntent().getStringExtra(EXTRA_SERVER_URL));
        final List<MRGSModuleParams> moduleParams = Arrays.asList(
                new MRGSAppsFlyerParams("example-dev-key", true, true),
                new MRGSMyGamesAuthParams("example-client-id"),
                new MRGSGoogleSignInParams(MRGSGoogleSignInParams.SignInOption.DEFAULT));
        MRGService.start(getApplication(), params, moduleParams, new HashMap<>());
    }
}
