/*
 * Base activity for wizard pages: onCreate sets the shared wizard_page layout, and subclasses put
 * their own layout into its page_content area through setPageContentView. The next button calls
 * submitKey, which by default ends the wizard with RESULT_OK; subclasses override it to do their
 * own step.
 */
package hk.com.lanberel.LanberelAuthenticator.wizard;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import hk.com.lanberel.LanberelAuthenticator.R;

import java.io.Serializable;

/**
 * A page of a wizard: the page's own content above a bar with the button that submits the page.
 *
 * @param <WizardState> the state handed from page to page
 */
public class WizardPageActivity<WizardState extends Serializable> extends Activity {
	protected View pageButton;
	protected Button nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wizard_page);
		pageButton = findViewById(R.id.button_bar);
		nextButton = (Button) findViewById(R.id.next_button);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitKey();
			}
		});
	}

	/**
	 * Works only after super.onCreate, since page_content exists only once wizard_page is set.
	 * Earlier content is removed, so calling this again swaps the page body.
	 */
	protected void setPageContentView(int layoutId) {
		ViewGroup content = (ViewGroup) findViewById(R.id.page_content);
		content.removeAllViews();
		getLayoutInflater().inflate(layoutId, content, true);
	}

	/** Submits the page; a page with nothing to submit ends the wizard. */
	protected void submitKey() {
		finishWizard();
	}

	/**
	 * RESULT_OK is set before finish, so the activity that started the wizard sees that it
	 * completed.
	 */
	protected void finishWizard() {
		setResult(RESULT_OK);
		finish();
	}
}
