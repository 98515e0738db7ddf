/*
 * Lets the user attach up to two receipt photos, from the camera or the gallery, to a bank deposit
 * form and submits the deposit with them. Taps set the current slot (1 or 2) and open a source
 * dialog, onActivityResult resolves a file path, and displayPhoto decodes, rotates and shows it in
 * that slot. On submit, sendDeposit either hex-encodes the stored photo files into one cash-in
 * request, or, for one application package id, asks the server for upload info. In that case
 * onApiResponse uploads the displayed image over HTTP and then calls submitDepositFromUpload with
 * the ids the server returns. The hasPhoto flags and the stored paths are the state shared across
 * these steps.
 */
package hk.com.lanberel.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.HttpClient2;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.upload_info_enq_response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

public final class DepositReceiptFragment extends BankAccountFormFragment {
	private Button addPhoto1Button;
	private Button clearPhoto1Button;
	private Button addPhoto2Button;
	private Button clearPhoto2Button;
	private ImageView photoView1;
	private ImageView photoView2;
	/**
	 * True only while the matching view shows a photo picked in this session; sending, validation
	 * and upload all check these flags rather than the image views.
	 */
	private boolean hasPhoto1 ;
	private boolean hasPhoto2 ;

	/**
	 * Slot being filled: 1 or 2 once a photo source has been opened, 0 before that. It is set
	 * before the dialog opens and read again when the result returns, so it must stay set across
	 * the external activity.
	 */
	private int currentPhotoSlot = 0;

	/**
	 * The two request codes tell onActivityResult whether the result came from the camera or from
	 * the gallery chooser.
	 */
	int cameraRequestCode = 0;
	int pickRequestCode = 1;
	/**
	 * Paths to the source files of the shown photos; sendDeposit decodes these again at full
	 * resolution, and they are only read while the matching hasPhoto flag is true.
	 */
	private String photoPath1 ="";
	private String photoPath2 ="";
	private LinearLayout photoLayout;

	public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
		// The alternative layout is chosen by an app-wide flag, which is why later lookups check
		// for missing views.
		return ExtendedApplication.useAlternativeLayout  ? layoutinflater.inflate(R.layout.deposit_receipt_alternative , viewgroup, false) : layoutinflater.inflate(R.layout.deposit_receipt , viewgroup, false);
    }

    public final void onActivityCreated(Bundle bundle)
    {
        (new StringBuilder("onActivityCreated")).append(getClass().getSimpleName());
        View view = getView();
		// Each view lookup may return null in one of the two layouts, hence the null checks before
		// listeners are attached.
		photoLayout = (LinearLayout) view.findViewById(R.id.receipt_photo_layout);
        addPhoto1Button = (Button)view.findViewById(R.id.add_photo1_button);
		addPhoto2Button = (Button)view.findViewById(R.id.add_photo2_button);
		clearPhoto1Button = (Button)view.findViewById(R.id.clear_photo1_button);
		clearPhoto2Button = (Button)view.findViewById(R.id.clear_photo2_button);

		photoView1 = (ImageView)view.findViewById(R.id.receipt_photo1);
        photoView2 = (ImageView)view.findViewById(R.id.receipt_photo2);
        hasPhoto1 = false;
        hasPhoto2 = false;

        // The whole photo area is hidden when receipt photos are switched off, but the listeners
        // below are still attached.
        if(photoLayout != null){
			if(ExtendedApplication.showReceiptPhotos )
				photoLayout.setVisibility(View.VISIBLE);
			else
				photoLayout.setVisibility(View.GONE);
		}

		if(addPhoto1Button!=null)addPhoto1Button.setOnClickListener(this);
        if(addPhoto2Button!=null)addPhoto2Button.setOnClickListener(this);
        if(clearPhoto1Button!=null)clearPhoto1Button.setOnClickListener(this);
        if(clearPhoto2Button!=null)clearPhoto2Button.setOnClickListener(this);
        if(photoView1 != null)photoView1.setOnClickListener(this);
        if(photoView2 != null)photoView2.setOnClickListener(this);

        // The pressed and normal drawables are swapped by hand only for one specific application
        // package id.
        if (getActivity().getPackageName().toString().equals("hk.com.lanberel.run.trade")) {
			addPhoto1Button.setOnTouchListener(new View.OnTouchListener()
			{
				public final boolean onTouch(View view, MotionEvent motionevent)
				{
					// The button shows its pressed drawable while held. Returning false leaves the
					// event unconsumed, so the click listener still fires.
					if (motionevent.getAction() == MotionEvent.ACTION_DOWN)
						addPhoto1Button.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.add_photo_button_pressed));
					else
					if (motionevent.getAction() == MotionEvent.ACTION_UP)
						addPhoto1Button.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.add_photo_button_normal));
					return false;
				}
			});
		}

		// In tap-to-select mode the image views themselves act as buttons, so all four photo
		// buttons are hidden.
		if(ExtendedApplication.tapPhotoToSelect){
			addPhoto1Button.setVisibility(View.GONE);
			clearPhoto1Button.setVisibility(View.GONE);
			addPhoto2Button.setVisibility(View.GONE);
			clearPhoto2Button.setVisibility(View.GONE);
		}

        super.onActivityCreated(bundle);
    }

    public final void onStart()
    {
        super.onStart();
        getArguments();
    }
	
	private void showPhoto1SourceDialog() {
		// Options are matched back by their displayed text, so the order here only sets the order
		// in the list.
		final CharSequence options[] = new CharSequence[]{	
				getString(R.string.take_photo),
				getString(R.string.choose_from_gallery),
				getString(R.string.cancel)};
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		SpannableString title = new SpannableString(getString(R.string.add_photo_title));
        // The title is coloured with a span over its full length because the dialog title takes no
        // separate colour setting.
        title.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.dialog_title)), 0, getString(R.string.add_photo_title).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setTitle(title);
		builder.setItems(options, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int item) {
			    if (options[item].equals(getString(R.string.take_photo))) {
					// The camera writes to a fixed file per slot; onActivityResult rebuilds the
					// same path from currentPhotoSlot, so both names must stay in step.
					File file = new File(AppUtils.getFileDirPathName() , "receipt_photo.jpg");
					Uri imageUri = Uri.fromFile(file);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						file = new File(imageUri.getPath());
						imageUri = FileProvider.getUriForFile(getActivity().
								getApplicationContext(), getActivity().getApplicationContext()
								.getPackageName() + ".provider", file);
					}

					// EXTRA_OUTPUT is the key the camera app reads to learn where to write the
					// full-size JPEG. The name must match the file read back in onActivityResult.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					// The read grant lets the camera app use the content URI.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					// Nothing happens if no camera app can handle the intent. If the camera
					// permission is missing, only the permission request is made and the camera is
					// not launched on this tap.
					if (intent.resolveActivity(getActivity().getApplicationContext().getPackageManager()) != null) {
	                    if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
	                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 200);
	                    } else {
	                        startActivityForResult(intent,cameraRequestCode);
	                    }
					}
			    } else if (options[item].equals(getString(R.string.choose_from_gallery))) {
					// The gallery result carries only a content URI; onActivityResult turns it
					// into a file path.
					Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					pickPhoto.setType("image/*");

					startActivityForResult(Intent.createChooser(pickPhoto, "Select File"), pickRequestCode);
			    } else if (options[item].equals(getString(R.string.cancel))) {
			        dialog.dismiss();
			    }
		    }
		});
		builder.show();
	}

	/**
	 * Same flow as the first slot, but the camera output goes to the second fixed file name.
	 */
	private void showPhoto2SourceDialog() {
		final CharSequence options[] = new CharSequence[]{
				getString(R.string.take_photo),
				getString(R.string.choose_from_gallery),
				getString(R.string.cancel)};
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		SpannableString title = new SpannableString(getString(R.string.add_photo_title));
		title.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.dialog_title)), 0, getString(R.string.add_photo_title).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setTitle(title);
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (options[item].equals(getString(R.string.take_photo))) {
					// This second file name lets a photo in slot 2 be taken without overwriting
					// the slot 1 file.
					File file = new File(AppUtils.getFileDirPathName() , "receipt_photo_2.jpg");
					Uri imageUri = Uri.fromFile(file);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						file = new File(imageUri.getPath());
						imageUri = FileProvider.getUriForFile(getActivity().
								getApplicationContext(), getActivity().getApplicationContext()
								.getPackageName() + ".provider", file);
					}

					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					if (intent.resolveActivity(getActivity().getApplicationContext().getPackageManager()) != null) {
						if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 200);
						} else {
							startActivityForResult(intent, cameraRequestCode);
						}
					}
				} else if (options[item].equals(getString(R.string.choose_from_gallery))) {
					Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					pickPhoto.setType("image/*");

					startActivityForResult(Intent.createChooser(pickPhoto, "Select File"), pickRequestCode);
				} else if (options[item].equals(getString(R.string.cancel))) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}
	
	@Override
    public final void onClick(View v) {
    	// The base form handles its own buttons first; the checks below only react to the photo
    	// controls.
    	super.onClick(v);
    	if (v == addPhoto1Button) {
			currentPhotoSlot = 1;
			showPhoto1SourceDialog();
    	} else if (v == clearPhoto1Button) {
			// Clearing drops the bitmap and flag but keeps the stored path, which is harmless
			// because every read of the path is gated by the flag.
			photoView1.setImageBitmap(null);
			hasPhoto1 = false;
			if(ExtendedApplication.tapPhotoToSelect){
				// In tap mode the placeholder is the only visible cue for an empty slot, so it is
				// restored and the clear button hidden.
				photoView1.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.receipt_photo_placeholder));
				clearPhoto1Button.setVisibility(View.GONE);
			}
		}  else if (v == addPhoto2Button) {
			currentPhotoSlot = 2;
			showPhoto2SourceDialog();
    	} else if (v == clearPhoto2Button) {
    		photoView2.setImageBitmap(null);
			hasPhoto2 = false;
			if(ExtendedApplication.tapPhotoToSelect){
				photoView2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.receipt_photo_placeholder));
				clearPhoto2Button.setVisibility(View.GONE);
			}
		}
		// These taps only open the dialog in tap mode; otherwise the image views do nothing beyond
		// the base handling.
		if(ExtendedApplication.tapPhotoToSelect){
			if (v == photoView1) {
				currentPhotoSlot = 1;
				showPhoto1SourceDialog();
			} else if (v == photoView2) {
				currentPhotoSlot = 2;
				showPhoto2SourceDialog();
			}
		}
    }
    
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, leaving the slot as it was.
        if (resultCode == Activity.RESULT_OK) 
        {           
        	if (requestCode == pickRequestCode)
        	{
        		// The MediaStore DATA column gives a file-system path for the picked image, which
        		// displayPhoto and sendDeposit need in order to read the file directly.
        		Uri selectedImage = data.getData();
                String[] filePath = { MediaStore.Images.Media.DATA };
                Cursor c = getActivity().getContentResolver().query(selectedImage,filePath, null, null, null);
                int columnIndex = c.getColumnIndexOrThrow(filePath[0]);
                c.moveToFirst();

                String imagePath = c.getString(columnIndex);
            	displayPhoto(imagePath);
        	} else if (requestCode == cameraRequestCode) {
	        	// The camera returns no path, so the file is rebuilt from the slot that opened the
	        	// dialog.
	        	if (currentPhotoSlot == 1) {
					File file = new File(AppUtils.getFileDirPathName(), "receipt_photo.jpg");
					photoPath1 = file.getPath();
					displayPhoto(file.getPath());
				} else if (currentPhotoSlot == 2) {
					File file = new File(AppUtils.getFileDirPathName(), "receipt_photo_2.jpg");
					photoPath2 = file.getPath();
					displayPhoto(file.getPath());
				}
        	}
        } 

    }

	/**
	 * Maps EXIF orientation codes to clockwise degrees; any other code, including the mirrored
	 * ones, gives 0 and no rotation.
	 */
	private static int getExifRotation(int rotate) {
		if (rotate == ExifInterface.ORIENTATION_ROTATE_90) return 90;
		if (rotate == ExifInterface.ORIENTATION_ROTATE_180) return 180;
		if (rotate == ExifInterface.ORIENTATION_ROTATE_270) return 270;
		return 0;
	}

    /**
     * Decodes the image at a reduced size, optionally scales it to the configured bounds, applies
     * the EXIF rotation and shows it in the current slot. An IOException from reading EXIF leaves
     * the slot untouched.
     */
    private void displayPhoto(String imagePath) {
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, so a
            // large camera file can be sized before it is loaded.
            options.inJustDecodeBounds = true;
            options.inSampleSize = 1;
            BitmapFactory.decodeFile(imagePath, options);

            new StringBuilder("imagesize decodeFile ").append(options.outWidth).append(" ").append(options.outHeight);
            int desiredWidth = ExtendedApplication.receiptPhotoMaxWidth;
            int desiredHeight = ExtendedApplication.receiptPhotoMaxHeight;

            // Calculate inSampleSize
            int inSs = 1;
            // The sample size comes from the longer side only. For example, 4000x3000 with a
            // maximum width of 1000 gives 4000/1000 = 4, a quarter-size decode. A square image
            // matches neither branch and stays at 1. The decoder may round the value down to a
            // power of two, so 3 decodes as 2.
            if (options.outWidth > options.outHeight && options.outWidth > desiredWidth) {
                inSs = options.outWidth / desiredWidth;
            } else if (options.outHeight > options.outWidth && options.outHeight > desiredHeight) {
                inSs = options.outHeight / desiredHeight;
            }
            // Decode bitmap with inSampleSize set
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = inSs;
            decodeOptions.inJustDecodeBounds = false;
			//PHOTO ROTATED
			ExifInterface exifInterface = new ExifInterface (imagePath);
			int orientation  = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION , ExifInterface.ORIENTATION_NORMAL);
			int exifRotation = getExifRotation(orientation);

			Matrix matrix = new Matrix ();

			// The rotation is applied to the final bitmap through the matrix in createBitmap
			// below, after any scaling.
			if (orientation != 0f){matrix.preRotate(exifRotation);}
			//PHOTO ROTATED

			Bitmap bitmap = BitmapFactory.decodeFile(imagePath, decodeOptions);
			if(ExtendedApplication.scaleReceiptPhoto){
				// The smaller of the two ratios keeps the aspect ratio inside both limits. For
				// example, 1000x750 with limits 800x800 gives min(0.8, 1.067) = 0.8, so 800x600. A
				// bitmap smaller than the limits is enlarged the same way.
				float scale = Math.min(((float)ExtendedApplication.receiptPhotoMaxWidth/bitmap.getWidth()), ((float)ExtendedApplication.receiptPhotoMaxHeight/bitmap.getHeight()));
				int width = Math.round(bitmap.getWidth() * scale);
				int height = Math.round(bitmap.getHeight() * scale);
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
			}
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            new StringBuilder("imagesize decodeFile1 ").append(rotated.getWidth()).append(" ").append(rotated.getHeight()).append(" ").append(inSs).append(" ");

			// The stored path is overwritten here as well, so a gallery pick also records its file
			// for sendDeposit.
			if (currentPhotoSlot == 1) {
				photoPath1 = imagePath;
				photoView1.setImageBitmap(rotated);
				// Removing the background drops the placeholder so only the photo shows.
				photoView1.setBackground(null);
				hasPhoto1 = true;
				clearPhoto1Button.setVisibility(View.VISIBLE);
			} else if (currentPhotoSlot == 2) {
				photoPath2 = imagePath;
				photoView2.setImageBitmap(rotated);
				photoView2.setBackground(null);
				hasPhoto2 = true;
				clearPhoto2Button.setVisibility(View.VISIBLE);
			}
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

	@Override
	protected final void sendDeposit() throws Exception {
		// The tag on the bank account selector holds the index into the session's bank master
		// list; the account, currency and bank code all come from that entry.
		Object bankIndex = (Integer)getBankaccSelectButton().getTag();
		SessionManager.getInstance().getBankMaster().bank.get((Integer)bankIndex);
		String bankAcc = SessionManager.getInstance().getBankMaster().bank.get((Integer)bankIndex).bank_acc;
		String ccy = SessionManager.getInstance().getBankMaster().bank.get((Integer)bankIndex).ccy;

		String amount = this.getAmountEditText().getText().toString();
		StringBuffer detailsBuf = new StringBuffer("");
		String bank_code = SessionManager.getInstance().getBankMaster().bank.get((Integer)bankIndex).bank_code;
		// The bank key is the three fields joined by colons, e.g. bank code 004, HKD and account
		// 123 give "004:HKD:123".
		String bankKey = String.format(Locale.ENGLISH, "%s:%s:%s", bank_code, ccy, bankAcc);
		// An empty deposit time stops the submit before any request: the progress indicator is
		// hidden and a message shown, leaving depositResponse as it was.
		if (getDepositTimeButton().getText().toString().isEmpty()){
			((ExtendedActivity) getActivity()).hideProgress();
			AppUtils.getInstance().showMessageRes(getActivity(), R.string.deposit_time_required);
			return;
		}
		// The details text is one "label : value" line per field, separated by CRLF.
		detailsBuf.append(String.format("bankAcc        : %s \r\n", bankAcc));
		detailsBuf.append(String.format("depositMethod        : %s \r\n", getDepositMethodButton().getText()));
		detailsBuf.append(String.format("depositTime        : %s \r\n", getDepositTimeButton().getText()));
		detailsBuf.append(String.format("chequeNo        : %s \r\n", getChequeNoEditText().getText()));
		// ASCII colons in the remark become full-width colons, keeping the remark free of the
		// character that separates each label from its value.
		detailsBuf.append(String.format("remark        : %s \r\n", getRemarkEditText().getText().toString().replace(":", "：")));
		int depositMethod = 0;

		if (hasPhoto1 || hasPhoto2){
			// For this one package id the photos are not sent here. The server's upload info reply
			// arrives in onApiResponse, which uploads the image and finishes the deposit.
			if(getActivity().getPackageName().toString().equals("hk.com.lanberel.posang.trade")) {
				OrderSubmitter.getInstance().requestUploadInfo();
			} else{
				ByteArrayOutputStream photo1Stream = null;
				ByteArrayOutputStream photo2Stream = null;
				byte[] photo1Bytes = null;
				byte[] photo2Bytes = null;
				if (hasPhoto1) {
					Bitmap bitmap = null;
					BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
					decodeOptions.inJustDecodeBounds = false;
					decodeOptions.inSampleSize = 1;
					// The photo is decoded again from its file at full resolution, not taken from
					// the scaled view, so the upload keeps the original detail without rotation.
					bitmap = BitmapFactory.decodeFile(photoPath1, decodeOptions);

					photo1Stream = new ByteArrayOutputStream();

					bitmap.compress(CompressFormat.JPEG, 100, photo1Stream);

					photo1Bytes = photo1Stream.toByteArray();
					new StringBuilder("gibsonsend2: ").append(photo1Bytes.length);
					// An oversized JPEG is encoded again at a quality proportional to how far it
					// is over. For example, a 500000-byte limit and a 2000000-byte first pass give
					// floor(0.25 * 100) = 25. Quality does not map exactly to size, so the result
					// can still exceed the limit.
					if (photo1Bytes.length > ExtendedApplication.receiptPhotoMaxBytes) {
						int percent = (int) Math.floor(((float) ExtendedApplication.receiptPhotoMaxBytes / photo1Bytes.length) * 100f);

						ByteArrayOutputStream recompressedStream = new ByteArrayOutputStream();
						bitmap.compress(CompressFormat.JPEG, percent, recompressedStream);

						photo1Bytes = recompressedStream.toByteArray();
					}
				}

				if (hasPhoto2) {
					Bitmap bitmap = null;
					BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
					decodeOptions.inJustDecodeBounds = false;
					decodeOptions.inSampleSize = 1;
					bitmap = BitmapFactory.decodeFile(photoPath2, decodeOptions);

					photo2Stream = new ByteArrayOutputStream();

					bitmap.compress(CompressFormat.JPEG, 100, photo2Stream);

					photo2Bytes = photo2Stream.toByteArray();
					if (photo2Bytes.length > ExtendedApplication.receiptPhotoMaxBytes) {
						int percent = (int) Math.floor(((float) ExtendedApplication.receiptPhotoMaxBytes / photo2Bytes.length) * 100f);

						ByteArrayOutputStream recompressedStream = new ByteArrayOutputStream();
						bitmap.compress(CompressFormat.JPEG, percent, recompressedStream);

						photo2Bytes = recompressedStream.toByteArray();
					}
				}

				// The method code is matched by the button's displayed text against four resource
				// strings; no match leaves 0.
				if (getDepositMethodButton() != null && getDepositMethodButton().getText().equals(getString(R.string.deposit_method_code_1))) {
					depositMethod = 1;
				} else if (getDepositMethodButton() != null && getDepositMethodButton().getText().equals(getString(R.string.deposit_method_code_2))) {
					depositMethod = 2;
				} else if (getDepositMethodButton() != null && getDepositMethodButton().getText().equals(getString(R.string.deposit_method_code_3))) {
					depositMethod = 3;
				} else if (getDepositMethodButton() != null && getDepositMethodButton().getText().equals(getString(R.string.deposit_method_code_4))) {
					depositMethod = 4;
				}
				String photo1Hex = null;
				String photo2Hex = null;

				// A slot with no photo passes null instead of a hex string.
				if (photo1Bytes != null)
					photo1Hex = bytesToHex(photo1Bytes);
				if (photo2Bytes != null)
					photo2Hex = bytesToHex(photo2Bytes);

				if (photo1Bytes != null)
					new StringBuilder("imagesize before upload:5 ").append(photo1Hex.length()).append("::").append(photo1Bytes.length);
				// Both photos go in one request as uppercase hex text.
				depositResponse = OrderSubmitter.getInstance().requestCashInWithReceipts(ccy, amount, detailsBuf.toString(), bankKey, photo1Hex, photo2Hex, "", "", "", depositMethod);
				if (photo1Stream != null)
					photo1Stream.close();
			}
		} else {
			// For this package id, a submit without photos sends nothing.
			if(getActivity().getPackageName().toString().contains("hk.com.lanberel.kimeng.trade")){
			}else{
				// Tap-to-select mode requires a photo, so the user is told and nothing is sent.
				if(ExtendedApplication.tapPhotoToSelect){
					((ExtendedActivity) getActivity()).hideProgress();
					AppUtils.getInstance().showMessageRes(getActivity(), R.string.receipt_photo_missing);
				}else{
					// This path recognises only three method codes; the fourth text falls through
					// to 0.
					if (getDepositMethodButton() != null && getDepositMethodButton().getText().equals(getString(R.string.deposit_method_code_1))) {
						depositMethod = 1;
					} else if (getDepositMethodButton() != null && getDepositMethodButton().getText().equals(getString(R.string.deposit_method_code_2))) {
						depositMethod = 2;
					} else if (getDepositMethodButton() != null && getDepositMethodButton().getText().equals(getString(R.string.deposit_method_code_3))) {
						depositMethod = 3;
					}
					depositResponse = OrderSubmitter.getInstance().requestCashIn(ccy, amount, detailsBuf.toString(), bankKey, "", depositMethod);
				}
			}
		}
	}

	/**
	 * Each byte is masked to 0 to 255 before formatting, so negative bytes do not print as
	 * sign-extended values. Single digits get a leading zero: 0x0A gives "a", then "0a". The
	 * result is uppercased, so bytes {10, -1} become "0AFF", two characters per byte.
	 */
	private static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			String hex = Integer.toHexString(bytes[i] & 0xFF);
			if (hex.length() == 1) {
				// could use a for loop, but we're only dealing with a single byte
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString().toUpperCase();
	}

	@Override
	protected final boolean validateInput() {

		// For this package id at least one receipt photo is required before the base checks run.
		if (getContext().getPackageName().contains("hk.com.lanberel.aif.trade")) {
			if (!hasPhoto1 && !hasPhoto2) {
				AppUtils.getInstance().showMessage(getActivity(), getString(R.string.upload_receipt_required));
				return false;
			}
		}

		return super.validateInput();
	}

	@Override
	protected final void resetForm() {
		// The base form is reset first; then both slots are emptied. Stored paths are kept but are
		// unused until a new photo sets the flag.
		super.resetForm();
		photoView1.setImageBitmap(null);
		photoView2.setImageBitmap(null);
		hasPhoto1 = false;
		hasPhoto2 = false;
		if(ExtendedApplication.tapPhotoToSelect){
			photoView1.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.receipt_photo_placeholder));
			photoView2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.receipt_photo_placeholder));
			clearPhoto1Button.setVisibility(View.GONE);
			clearPhoto2Button.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onApiResponse(XmlRequest apiRequest, XMLApiResponseMessage xml, int code) {

		// Only upload info replies are handled here; every other response, and null, goes to the
		// base class.
		if (xml == null || !(xml instanceof upload_info_enq_response)) {
			super.onApiResponse(apiRequest, xml, code);
			return;
		} else {
			try {
				new StringBuilder("POSANGFileUpload : upload_info_enq_response : ").append(((upload_info_enq_response)xml).file_upload_service_end_point);
				new StringBuilder("POSANGFileUpload : upload_info_enq_response : ").append(((upload_info_enq_response)xml).file_upload_src_app);
				new StringBuilder("POSANGFileUpload : upload_info_enq_response : ").append(((upload_info_enq_response)xml).file_upload_target_app);
				new StringBuilder("POSANGFileUpload : upload_info_enq_response : ").append(((upload_info_enq_response)xml).generate_seq);
				new StringBuilder("POSANGFileUpload : upload_info_enq_response : ").append(((upload_info_enq_response)xml).token_info);

				// The server-issued token is sent as a "Token" header on the upload.
				HashMap<String, String> headersMap = new HashMap();
				headersMap.put("Token", ((upload_info_enq_response)xml).token_info);
				// Only one image is uploaded: slot 1 if present, else slot 2.
				byte[] imageBytes = getImageByteArray();
				// The sequence from this reply is held in a final local because
				// submitDepositFromUpload needs it once the upload finishes.
				final String generate_seq = ((upload_info_enq_response)xml).generate_seq;

				// The upload runs through an OkHttp callback, so success and failure both arrive
				// later, off this call.
				HttpClient2.getInstance().uploadFile(((upload_info_enq_response)xml).file_upload_service_end_point, new okhttp3.Callback() {
					@Override
					public void onFailure(okhttp3.Call call, IOException e) {
						((ExtendedActivity) getActivity()).hideProgress();
						e.printStackTrace();
						AppUtils.getInstance().showMessage(getActivity(), getActivity().getString(R.string.upload_failed) +" <1> "+e+" == "+e.getMessage());
					}

					@Override
					public void onResponse(okhttp3.Call call, okhttp3.Response res) throws IOException {
						try {
							((ExtendedActivity) getActivity()).hideProgress();
							new StringBuilder("POSANGFileUpload : content : ").append(res.code());
							// A non-2xx status is thrown as an IOException and reported by the
							// catch below with the "<2>" marker.
							if (!res.isSuccessful()) {
								throw new IOException("Unexpected code " + res);
							}

							String resString = new String (res.body().bytes(), "UTF-8");
							// locate the body case-insensitively but keep the original text
							int bodyStart = resString.toLowerCase().indexOf("<body>") + 6;
							int bodyEnd = resString.toLowerCase().indexOf("<eol>");
							String body_string = resString.substring(bodyStart, bodyEnd).trim();
							// The body is pipe-separated: field 1 is the error code, and on
							// success fields 4 and 5 are the temporary result key and the file id.
							String body_array[] = body_string.split("\\|");

							new StringBuilder("POSANGFileUpload : body_string  : ").append(body_array.length);

							String error_code = body_array[1].trim();
							// Only error code "0" continues to the deposit; any other code is
							// shown to the user with the failure message.
							if (error_code.equals("0")) {
								final String temp_result_key = body_array[4].trim();
								final String file_id = body_array[5].trim();

								submitDepositFromUpload(generate_seq, temp_result_key, file_id);

							} else {
								AppUtils.getInstance().showMessage(getActivity(), getActivity().getString(R.string.upload_failed) +" "+error_code);
							}
						} catch (Throwable t){
							t.printStackTrace();
							AppUtils.getInstance().showMessage(getActivity(), getActivity().getString(R.string.upload_failed) + " <2> "+t+" == "+t.getMessage());
						}
					}
				}, "File", imageBytes, headersMap);
				((ExtendedActivity) getActivity()).closeDrawer();

			} catch (Throwable t) {
				// Failures while preparing the upload are shown with the "<3>" marker, separating
				// them from callback failures.
				AppUtils.getInstance().showMessage(getActivity(), getActivity().getString(R.string.upload_failed) + " <3> "+t+" == "+t.getMessage());
				t.printStackTrace();
			}
		}
	}

	/**
	 * Encodes the bitmap currently shown in slot 1, or slot 2 if slot 1 is empty, as JPEG at the
	 * configured quality. Because it uses the displayed bitmap, the upload is already scaled and
	 * rotated. It returns null when neither slot has a photo or when anything throws, for example
	 * a drawable that is not a BitmapDrawable.
	 */
	public final byte[] getImageByteArray() {
		try {
			if (hasPhoto1) {
				Bitmap bitmap = ((BitmapDrawable) photoView1.getDrawable()).getBitmap();
				new StringBuilder("imagesize before upload ").append(bitmap.getWidth()).append(" ").append(bitmap.getHeight());
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bitmap.compress(CompressFormat.JPEG, ExtendedApplication.receiptPhotoJpegQuality, stream);
				byte[] byteArray = stream.toByteArray();
				stream.close();
				return byteArray;
			} else if (hasPhoto2) {
				Bitmap bitmap = ((BitmapDrawable) photoView2.getDrawable()).getBitmap();
				new StringBuilder("imagesize before upload ").append(bitmap.getWidth()).append(" ").append(bitmap.getHeight());
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bitmap.compress(CompressFormat.JPEG, ExtendedApplication.receiptPhotoJpegQuality, stream);
				byte[] byteArray = stream.toByteArray();
				stream.close();
				return byteArray;
			} else {
				return null;
			}
		} catch (Throwable t) {
			return null;
		}
	}

	/**
	 * Finishes the upload flow by sending the cash-in request that refers to the uploaded file
	 * through the sequence, temporary key and file id from the upload response. It builds the same
	 * bank key and details text as sendDeposit, but does not check the deposit time.
	 */
	public final void submitDepositFromUpload(String generate_seq, String temp_result_key, String file_id){
		try {
			Object bankIndex = (Integer) getBankaccSelectButton().getTag();
			SessionManager.getInstance().getBankMaster().bank.get((Integer) bankIndex);
			String bankAcc = SessionManager.getInstance().getBankMaster().bank.get((Integer) bankIndex).bank_acc;
			String ccy = SessionManager.getInstance().getBankMaster().bank.get((Integer) bankIndex).ccy;

			String amount = this.getAmountEditText().getText().toString();
			StringBuffer detailsBuf = new StringBuffer("");
			String bank_code = SessionManager.getInstance().getBankMaster().bank.get((Integer) bankIndex).bank_code;
			String bankKey = String.format(Locale.ENGLISH, "%s:%s:%s", bank_code, ccy, bankAcc);
			detailsBuf.append(String.format("bankAcc        : %s \r\n", bankAcc));
			detailsBuf.append(String.format("depositMethod        : %s \r\n", getDepositMethodButton().getText()));
			detailsBuf.append(String.format("depositTime        : %s \r\n", getDepositTimeButton().getText()));
			detailsBuf.append(String.format("chequeNo        : %s \r\n", getChequeNoEditText().getText()));
			detailsBuf.append(String.format("remark        : %s \r\n", getRemarkEditText().getText().toString().replace(":", "：")));
			int depositMethod = 0;

			// Only three method codes are recognised here; any other text leaves 0.
			if (getDepositMethodButton() != null && getDepositMethodButton().getText().equals(getString(R.string.deposit_method_code_1))) {
				depositMethod = 1;
			} else if (getDepositMethodButton() != null && getDepositMethodButton().getText().equals(getString(R.string.deposit_method_code_2))) {
				depositMethod = 2;
			} else if (getDepositMethodButton() != null && getDepositMethodButton().getText().equals(getString(R.string.deposit_method_code_3))) {
				depositMethod = 3;
			}
			// The photo arguments are a fixed "AA" and empty strings, since the image is
			// referenced by file id instead.
			depositResponse = OrderSubmitter.getInstance().requestCashInWithFile(ccy, amount, detailsBuf.toString(), bankKey, "AA", "", "", "", depositMethod, generate_seq, temp_result_key, file_id);
			((ExtendedActivity) getActivity()).closeDrawer();
		} catch (Throwable t){
			((ExtendedActivity) getActivity()).hideProgress();
		}
	}
}
