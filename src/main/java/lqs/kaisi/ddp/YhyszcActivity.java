package lqs.kaisi.ddp;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the user agreement or the privacy policy: the extra "label" is the title and "url" the
 * page.
 */
public class YhyszcActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yhyszc);
		setTitle(getIntent().getStringExtra("label"));
		((WebView) findViewById(R.id.yhyszc_web)).loadUrl(getIntent().getStringExtra("url"));
	}
}
