// Stand-in for the closed "cj.mobile" ad SDK's ad activity (an ad service is not rebuilt): a plain
// activity that shows no ad.
package cj.mobile.blk.base.activity;

import android.app.Activity;
import android.os.Bundle;

public class AdActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
