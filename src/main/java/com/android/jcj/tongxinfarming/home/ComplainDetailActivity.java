/*
 * Shows one complaint's details and, when the "flag" extra is true, lets the user edit the
 * descriptions, pick a status, attach a photo and submit. onCreate reads the complaint id, the
 * edit flag and an image path from the intent, then starts the detail request and wires up the
 * views. The detail response fills the text fields and sets the spinner by mapping the server
 * status to an index in the parallel status arrays. Photos taken with the camera or picked from
 * the gallery come back through onActivityResult; they are decoded, rotated by their EXIF
 * orientation and appended to the bitmap list the grid adapter shows. Confirm checks both text
 * fields and then posts the chosen status code, the texts and the first bitmap as Base64.
 */
package com.android.jcj.tongxinfarming.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.jcj.tongxinfarming.BaseActivity;
import com.android.jcj.tongxinfarming.R;
import com.android.jcj.tongxinfarming.beans.UserInfo;
import com.android.jcj.tongxinfarming.utils.ImageUtil;
import com.android.jcj.tongxinfarming.utils.SelectPicDialog;
import com.android.jcj.tongxinfarming.utils.StringUtil;
import com.android.jcj.tongxinfarming.utils.ToastUtil;
import com.android.jcj.tongxinfarming.utils.UploadPic;
import com.android.jcj.tongxinfarming.views.MyGridView;
import com.fenvirex.AsynchronizationPos.AsynchronizationPos;
import com.fenvirex.ImageWorker.LMImage;
import com.fenvirex.LMTitleView.LMTitleView;
import com.loopj.android.http.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplainDetailActivity extends BaseActivity {
    private LMTitleView titleLayout;
    /**
     * The complaint id from the intent; it is sent both with the detail request and with the
     * submit request.
     */
    private String compid;
    private TextView tvNumber,tvArea,tvTheme,tvDotId,tvPerson,tvTel,
              tvTime,tvConfirm,tvCancel,tvProduct;
    private Spinner spiStatus;
    private LinearLayout submitContain;
    private EditText etDesc,etManager;
    private MyGridView gridView;
    private Adapter adapter;
    /**
     * This same list instance is handed to the grid adapter: onActivityResult appends to it, the
     * remove icons delete from it, and submit reads index 0.
     */
    private List<Bitmap> bmDatas = new ArrayList<>();
    private UploadPic uploadPic;
    private SelectPicDialog selectPicDialog;
    private List<File> fileList = new ArrayList<>();
    /**
     * Index into strStatus/intStatus. It is written by the spinner listener and by the detail
     * response, and read on confirm.
     */
    private int curSelectPos;
    /**
     * strStatus and intStatus are parallel arrays: the label at index i is submitted as the code
     * at index i, so index 1 posts "2". Both must keep the same length and order.
     */
    private String[] strStatus = {"已受理,未查证","已受理,证据不足","已核实处理"};
    private int[] intStatus = {1,2,3};
    /**
     * Read from the "flag" extra, default false. It enables the editors and the submit row, and it
     * decides whether the grid's trailing cell is a photo picker or the stored remote image.
     */
    private boolean isModify;
    private String path;
    private boolean isDeleteVisibility;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_detail);
        Intent intent = getIntent();
        compid = intent.getStringExtra("compid");
        isModify = intent.getBooleanExtra("flag",false);
        path = intent.getStringExtra("path");
        // The path becomes a full URL only when it is non-empty: the base from the "images.url"
        // system property, or its default, then "/static/", then the path. For example, "a.jpg"
        // becomes base + "/static/a.jpg".
        if (!StringUtil.isEmpty(path)){
            isDeleteVisibility =true;
            path = System.getProperty("images.url", "http://images.example") + "/static/" + path;
        }
        getNetData(compid);
        tvNumber = (TextView) findViewById(R.id.tv_complain_detail_number);
        tvArea = (TextView) findViewById(R.id.tv_complain_detail_area);
        tvTheme = (TextView) findViewById(R.id.tv_complain_detail_theme);
        tvDotId = (TextView) findViewById(R.id.tv_complain_detail_shop);
        tvPerson = (TextView) findViewById(R.id.tv_complain_detail_people);
        tvTel = (TextView) findViewById(R.id.tv_complain_detail_phone);
        tvTime = (TextView) findViewById(R.id.tv_complain_detail_time);
        tvConfirm = (TextView) findViewById(R.id.tv_case_detail_confirm);
        tvCancel = (TextView) findViewById(R.id.tv_case_detail_cancle);
        tvProduct = (TextView) findViewById(R.id.tv_complain_detail_product);

        tvCancel.setOnClickListener(new OnCLickListen());
        tvConfirm.setOnClickListener(new OnCLickListen());

        etDesc = (EditText) findViewById(R.id.et_complain_detail_describe);
        etManager = (EditText) findViewById(R.id.et_complain_detail_handle_describe);

        submitContain = (LinearLayout) findViewById(R.id.ll_submit_contain);

        spiStatus = (Spinner) findViewById(R.id.sp_complain_detail_status);
        // setEnabaled touches etDesc, etManager, spiStatus and submitContain, so this call must
        // stay after all four lookups.
        setEnabaled(isModify);

        gridView = (MyGridView) findViewById(R.id.gv_complain_detail_grid);
        titleLayout = (LMTitleView) findViewById(R.id.title_layout);
        titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
        titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Returning true only for ACTION_MOVE consumes drag gestures so the grid itself does not
        // scroll. Taps still pass through to the cells.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        uploadPic = new UploadPic(this);
        selectPicDialog = SelectPicDialog.getUpSelectPicDialog(this);
        // The adapter shares bmDatas, so appending to the list and calling notifyDataSetChanged is
        // enough to refresh the grid.
        adapter = new Adapter(this,bmDatas);
        gridView.setAdapter(adapter);
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        ArrayAdapter legalAdapter = new ArrayAdapter(this,R.layout.view_spinner_item,strStatus);
        spiStatus.setAdapter(legalAdapter);
        // Keeps curSelectPos in step with the spinner so that confirm submits the code matching
        // the visible label.
        spiStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                curSelectPos = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                curSelectPos = 0;
            }
        });
    }

    /**
     * A separate instance is attached to cancel and to confirm; onClick tells them apart by view
     * id.
     */
    private class OnCLickListen implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.tv_case_detail_cancle:
                    //取消上传数据
                    finish();
                    break;
                case R.id.tv_case_detail_confirm:
                    String comp_description = etDesc.getText().toString();
                    // Turns the selected index into the posted code; choosing the third label
                    // sends "3".
                    String comp_bustate = intStatus[curSelectPos] + "";
                    String comp_process = etManager.getText().toString();
                    Bitmap bm = null;
                    // Only the first attached bitmap is submitted; any others are shown in the
                    // grid but never sent.
                    if (!bmDatas.isEmpty()){
                        bm = bmDatas.get(0);
                    }
                    // The description is checked before the process text. The first empty one
                    // shows a toast and no request is sent.
                    if(StringUtil.isEmpty(comp_description)){
                        ToastUtil.show(ComplainDetailActivity.this,"请填写详细描述");
                    }else if(StringUtil.isEmpty(comp_process)){
                        ToastUtil.show(ComplainDetailActivity.this,"请填写处理描述");
                    }else {
                        getNetData(comp_description,comp_bustate,comp_process,bm);
                    }
                    break;
                default:break;
            }
        }
    }
    /**
     * Grid adapter over the shared bitmap list, with one extra trailing cell that is either a
     * photo picker or the stored remote image.
     */
    private class Adapter extends BaseAdapter {
        private Context                 context;
        private List<Bitmap>      bmDatas;
        public Adapter(Context context,List<Bitmap> bmDatas) {
            this.context          = context;
            this.bmDatas        = bmDatas;
        }
        public int getCount() {
            // One more than the number of bitmaps, to make room for the trailing cell.
            return bmDatas.size() + 1;
        }
        public Object getItem(int position) {
            return null;
        }
        public long getItemId(int position) {
            return position;
        }
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Trailing-cell test traced: with 0 bitmaps the count is 1 and position 0 is the
            // picker. With 1 bitmap the count is 2, so position 1 falls to the else branch, and
            // since 1 is not below the size 1 it gets the item layout with no image set. With 2
            // bitmaps the count is 3 and position 2 is the picker again.
            if(position == this.getCount()-1 && getCount() != 2) {

                ImageView imageView = new ImageView(context);

                int gridViewItemCellValue = (int) context.getResources().getDimension(R.dimen.judge_img_size);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(gridViewItemCellValue, gridViewItemCellValue);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(params);
                // Read-only mode loads the remote image from path with a placeholder drawable;
                // edit mode shows the add-photo icon and its click handler.
                if (!isModify){
                    LMImage.getInstance(ComplainDetailActivity.this).loadImage(imageView,path,R.mipmap.default_image_s);
                }else {
                    setDefaultImg(imageView);
                }
                convertView = imageView;

            } else {
                // A new holder and layout are created on every call and convertView is never
                // reused, so the tag read back below is the holder just made.
                ViewHolder holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_complain_detail, null);
                holder.ivImg = (ImageView)convertView.findViewById(R.id.iv_judge_item);
                holder.ivRemove = (ImageView)convertView.findViewById(R.id.iv_judge_remove);
                convertView.setTag(holder);
                ViewHolder tagHlder = (ViewHolder) convertView.getTag();
                // Only cells backed by a bitmap get an image, a visible remove icon and a click
                // handler.
                if (position < bmDatas.size()){
                    tagHlder.ivImg.setImageBitmap(bmDatas.get(position));
                    tagHlder.ivRemove.setVisibility(View.VISIBLE);
                    tagHlder.ivRemove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position is captured when the cell is built;
                            // notifyDataSetChanged rebuilds every cell, so the captured positions
                            // stay in step with the list after each removal.
                            bmDatas.remove(position);
                            notifyDataSetChanged();
                        }
                    });
                }
            }
            return convertView;
        }
        public List<Bitmap> getBitmaps()
        {
            return bmDatas;
        }
        /**
         * Clicking the icon shows the picker dialog and sets its camera and gallery handlers again
         * on every click. The chosen photo comes back through onActivityResult under the UploadPic
         * request codes.
         */
        private void setDefaultImg(ImageView iv) {
            iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.empty_content_icon));
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectPicDialog.show();
                    selectPicDialog.setCameraOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            uploadPic.picPhotoFromCamera();
                        }});
                    selectPicDialog.setGalleryOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            uploadPic.pickPhotoFromGallery();
                        }}
                    );
                }
            });
        }

    }
    /**
     * 记录 ViewHolder 的布局元素
     */
    private class ViewHolder {
        ImageView ivImg,ivRemove;
    }
    /**
     * Both branches follow the same steps: decode the file, record it in fileList, rotate by the
     * EXIF angle, append to bmDatas and refresh the grid. A result that is not RESULT_OK changes
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // 拍照返回
        if ( (requestCode == UploadPic.CAMERA_WITH_DATA)  && (resultCode == Activity.RESULT_OK) )
        {

            // The camera image is read from the file path stored in uploadPic rather than from the
            // returned intent.
            String cameraPath = uploadPic.getCameraPath();

            Bitmap bm = ImageUtil.decodeFile(new File(cameraPath), 480);
            // If decoding fails, the method returns before anything is added to either list.
            if(bm == null)
            {
                return;
            }
            File file = new File(cameraPath);
            fileList.add(file);
            // The angle is read from the file on disk, because the decoded Bitmap carries no EXIF
            // data.
            int degree = getBitmapDegree(cameraPath); // 获取相片拍摄角度
            // 旋转照片角度
            bm = rotateBitmapByDegree(bm, degree);
            bmDatas.add(bm);
            adapter.notifyDataSetChanged();
        }

        // 相册选图返回
        if ( (requestCode == UploadPic.PHOTO_PICKED_WITH_DATA) && (resultCode == Activity.RESULT_OK) )
        {
            // The gallery Uri is turned into a file path by uploadPic so the same file-based
            // decode and EXIF read can be used.
            Uri uri = data.getData();
            String photoPath = uploadPic.getPath(uri);

            Bitmap bm = ImageUtil.decodeFile(new File(photoPath), 480);

            if(bm != null) {
                File file = new File(photoPath);
                fileList.add(file);
                int degree = getBitmapDegree(photoPath); // 获取相片拍摄角度
                // 旋转照片角度
                bm = rotateBitmapByDegree(bm, degree);
                bmDatas.add(bm);
                adapter.notifyDataSetChanged();

            }

        }
    }
    /**
     * 旋转Bitmap
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int orientationDegree) {

        // The matrix holds only the rotation; createBitmap applies it with filtering to make the
        // turned copy.
        Matrix m = new Matrix();
        m.postRotate((float) orientationDegree);
        Bitmap bp = null;
        // An OutOfMemoryError while making the rotated copy is swallowed, so bp stays null and the
        // unrotated bitmap is returned.
        try {
            bp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm
                    .getHeight(), m, true);
        }catch  (OutOfMemoryError e) {

        }
        if(bp == null)  bp = bm;

        // createBitmap may return the source object itself, for example at 0 degrees, so the input
        // is recycled only when a separate bitmap was produced.
        if(bm != bp)    bm.recycle();
        return bp;
    }
    /**
     * 获取图片的旋转角度
     */

    private int getBitmapDegree(String path) {
        // Stays 0 for normal, flipped or transposed orientations, for a missing tag, and when
        // reading the file throws IOException.
        int degree = 0;
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            ExifInterface exifInterface = new ExifInterface(path);
            // 获取图片的旋转信息
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90: degree = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: degree = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: degree = 270; break;
                default: break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }
    /**
     * false disables both editors and the spinner and hides the submit row with INVISIBLE, which
     * keeps its layout space; true reverses all of this.
     */
    private void setEnabaled(boolean flag){
        etDesc.setEnabled(flag);
        etManager.setEnabled(flag);
        spiStatus.setEnabled(flag);
        if (flag){
            submitContain.setVisibility(View.VISIBLE);
        }else {
            submitContain.setVisibility(View.INVISIBLE);
        }
    }
    private static String errmsg;
    /**
     * Posts the complaint id to "/sup_complaint_cont"; on success the handler parses the JSON body
     * and fills every detail field and the spinner.
     */
    private void getNetData(String compid){
        //id-> 投诉件id
        Map<String,String> param = new HashMap<>();
        param.put("compid",compid);
        //请求网络 api
        AsynchronizationPos.request(this, "投诉详情", "/sup_complaint_cont", param, "请稍后...", new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState statePos, String data) {
                switch (statePos){
                    case AsynchronousPostState_Succeed:
                        try {
                            JSONObject   object = new JSONObject(data);
                            String number = object.optString("compNo");
                            String area = object.optString("compArea");
                            int theme = object.optInt("compReason");
                            String dotid = object.optString("compDotid");
                            String person = object.optString("compWituis");
                            String tel = object.optString("compTelephone");
                            String time = object.optString("createDate");
                            String desc = object.optString("compDescription");
                            tvProduct.setText(object.optString("compName"));
                            int status = object.optInt("compBustate");
                            // Maps the server status to a spinner index; for example, status 3
                            // gives index 2. A code not in intStatus, such as 4 or the 0 from a
                            // missing key, leaves curSelectPos at its previous value.
                            for (int i = 0 ;i < intStatus.length ;i ++){
                                if (status == intStatus[i]){
                                    curSelectPos = i;
                                    break;
                                }
                            }
                            spiStatus.setSelection(curSelectPos);
                            String manageMsg = object.optString("compProcess");
                            tvNumber.setText(number);
                            tvArea.setText(area);
                            tvTheme.setText(getCompReason(theme));
                            tvDotId.setText(dotid);
                            tvPerson.setText(person);
                            tvTel.setText(tel);
                            tvTime.setText(time);
                            etDesc.setText(desc);
                            etManager.setText(manageMsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Failure and timeout are ignored here, so the fields stay as they were laid
                    // out.
                    case AsynchronousPostState_Failure:
                        break;
                    case AsynchronousPostState_Overtime:
                        break;
                }
            }
        });
    }
    /**
     * The same code-to-label mapping as the list adapter: 1 to 5 give labels and anything else
     * gives "".
     */
    private String getCompReason(int type){
        String compReason = "";
        switch (type){
            case 1:
                compReason = "包装问题";
                break;
            case 2:
                compReason = "产品过期";
                break;
            case 3:
                compReason = "产品变质";
                break;
            case 4:
                compReason = "假冒伪劣";
                break;
            case 5:
                compReason = "其他原因";
                break;
            default:
                break;
        }
        return compReason;
    }
    /**
     * Builds the submit request from the arguments, compid and the signed-in user id, and posts it
     * to "/sup_complaint_sub".
     */
    private void getNetData(String comp_description,String comp_bustate,String comp_process,Bitmap bitmap){
        //id-> 投诉件id
        Map<String,String> param = new HashMap<>();
        String photo = null;
        if (bitmap!=null){
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect. DEFAULT Base64 output
            // breaks into lines every 76 characters.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            photo = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        }
        param.put("comp_bustate",comp_bustate);
        param.put("comp_description",comp_description);
        param.put("compid",compid);
        param.put("comp_process",comp_process);
        // photo is still null here when no image was attached.
        param.put("photo",photo);
        param.put("uid", UserInfo.getInstance().getId());
        //请求网络 api
        AsynchronizationPos.request(this, "投诉处理", "/sup_complaint_sub", param, "请稍后...", new AsynchronizationPos.OnListener() {
            @Override
            public void result(AsynchronizationPos.AsynchronousPostState statePos, String data) {
                switch (statePos){
                    // On success a toast is shown and the screen closes; on failure or timeout the
                    // response data is shown as the toast text and the screen stays open.
                    case AsynchronousPostState_Succeed:
                       ToastUtil.show(ComplainDetailActivity.this,"提交成功");
                        finish();
                        break;
                    case AsynchronousPostState_Failure:
                    case AsynchronousPostState_Overtime:
                        ToastUtil.show(ComplainDetailActivity.this,data);
                        break;
                }
            }
        });
    }
}
