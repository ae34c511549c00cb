/*
 * Shows a form field's image attachments as a horizontal strip of square thumbnails and keeps them
 * in step with an attachment data set, uploading each newly picked image. Data enters two ways.
 * setDataSet builds thumbnails from the rows of affixDataSet, which it looks up by dataSetID
 * through dataSetComponent. The add slot opens AndroidImagePicker, and each picked image becomes
 * an ImageModel, a new row and an upload through QiNiuUtil, whose callback writes the returned URL
 * into the row's F_PATH. Rows are inserted at the list index of their image, and removePosition,
 * called back by GalleryActivity, removes the same index from both. Call creationComplete before
 * setEditAble, and call setViewSize, setDataSetComponent and setDataSetID before the calls that
 * read them.
 */
package com.jaltatec.form.comp;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaltatec.builder.base.data.DataSetEvent;
import com.jaltatec.builder.base.data.DataSetListener;
import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.builder.base.data.ESPRowSet;
import com.jaltatec.form.DMColComponent;
import com.jaltatec.form.DMComponent;
import com.jaltatec.form.DataSetComponent;
import com.jaltatec.form.base.IComponent;
import com.jaltatec.form.comp.multiple_images_selector.GalleryActivity;
import com.jaltatec.form.comp.multiple_images_selector.ViewAdapter;
import com.jaltatec.form.model.ImageModel;
import com.jaltatec.form.model.JSONFormModel;
import com.jaltatec.form.util.FormCompUtil;
import com.jaltatec.form.util.QiNiuUtil;
import com.jaltatec.form.util.ReduseImageUtil;
import com.jaltatec.frame.ViewSize;
import com.jaltatec.frame.utils.EFFrameUtils;
import com.pizidea.imagepicker.AndroidImagePicker;
import com.pizidea.imagepicker.bean.ImageItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Besides being the view, it listens to its attachment set through dataSetChanged and dataChanged,
 * and takes removal requests from GalleryActivity through removePosition.
 */
public class FormAffixServerButton extends LinearLayout implements IComponent
        , IUIComponent
        , DMComponent
        , DMColComponent
        , GalleryActivity.ImageSelectorRecycleListener
        , DataSetListener {

    /**
     * Only stored and returned through getGap and setGap.
     */
    private int gap;//组件之间的间隔
    /**
     * Written by both setCompWidth/setCompHeight and setWidth/setHeight, and read back by
     * getCompWidth/getCompHeight.
     */
    private int width, height;
    private int percentWidth, percentHeight;
    private String horizontalAlign, verticalAlign;
    private String id;

    private String storageType;
    private String storagePath;
    private String affixLabel;

    private String affixMaxSize, affixType;
    private String affixWinTitle, affixWinHeight, affixWinWidth;

    private Boolean visible;

    private boolean isSwing;
    private int tabIndex = 0;
    private boolean clickPreview;
    private boolean showPreview;
    private boolean showUploadBtn;
    private boolean showDownloadBtn;
    private boolean showDeleteBtn;

    private boolean showPhotoBtn;    // 图片窗口是否显示拍摄按钮
    private int photoWinW;           // 图片窗口中拍摄图片的宽
    private int photoWinH;           // 图片窗口中拍摄图片的高

    private boolean isConvert2PDF;  //html转pdf
    private boolean isConvert2SWF;  //html转swf
    private boolean isConvert2HTML; //htm或doc转html
    private boolean excel03To07;    // excel转换成2007格式


    private int preImageWinW;       // 图片预览窗口的宽度
    private String imageFillMode;   //图片填充模式


    private EFRowSet mainRowSet;
    /**
     * The set whose rows line up with imageModelList, one row per image. It is null until
     * setDataSet finds or creates it. isNUll, clear, removePosition and both listener methods
     * check it for null before use.
     */
    private EFDataSet affixDataSet;
    private EFDataSet dataSet;
    /**
     * Default id of the attachment set. initEFDataSet uses whatever value is current, so
     * setDataSetID only takes effect before the next setDataSet.
     */
    private String dataSetID = "SYS_MDL_AFFIX";
    private DataSetComponent dataSetComponent;
    private String dataSetColID;
    private IUIComponent parentComp;

    private ViewSize size = new ViewSize(0, 0);
    private boolean isEditAble = true;

    private Context mContext;
    private RecyclerView recyclerView;
    private ViewAdapter mAdapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * One model per thumbnail, in display order, handed to the adapter when it is built. Changes
     * made here reach the strip when notifyDataSetChanged is called.
     */
    private ArrayList<ImageModel> imageModelList = new ArrayList<>();
    /**
     * Next value written to a new row's F_ORDE. setDataSet raises it from the rows already loaded,
     * and each picked image takes the current value and then increments it.
     */
    int f_CodeIndex = 0;

    // 用于判断是否上传成功，只有上传成功后，才能点击确定提交
    // 每选择一张图片，uploadingNUM+1
    private int uploadingNUM = 0;
    // 当上传图片成功时会返回七牛返回的url，一张图片上传成功uploadedNUM+1，
    // 当uploadingNUM和uploadedNUM相等，说明所有图片上传成功，可以点击确定提交
    private int uploadedNUM = 0;

    /**
     * Backing fields for the overridden getX/setX/getY/setY.
     */
    private float x = 0.0f;
    private float y = 0.0f;

    /**
     * Every constructor passes EFFrameUtils.getCurrentActivity() to the superclass, so
     * getContext() is that activity. mContext is the argument in the other two constructors. The
     * picker, layout manager, adapter and startActivity use mContext, while the RecyclerView uses
     * getContext().
     */
    public FormAffixServerButton() {
        super(EFFrameUtils.getCurrentActivity());
        mContext=EFFrameUtils.getCurrentActivity();
    }

    public FormAffixServerButton(Context context) {
        super(EFFrameUtils.getCurrentActivity());
        mContext = context;
    }

    public FormAffixServerButton(Context context, AttributeSet attrs) {
        super(EFFrameUtils.getCurrentActivity(), attrs);
        mContext = context;
    }

    @Override
    public void creationComplete() {
        // Builds the view tree. Call it after setViewSize, because the thumbnail size is read once
        // here, and before setEditAble, which needs mAdapter.
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        initRecycleView();
    }

    /**
     * Adds a RecyclerView that fills this layout with weight 1 and scrolls horizontally, then
     * wires the click handler that either adds images or opens one.
     */
    private void initRecycleView() {
        recyclerView = new RecyclerView(getContext());
        addView(recyclerView);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        recyclerView.setLayoutParams(layoutParams);

        //设置布局管理器
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // setPadding takes pixels, so this is 10 px on the right whatever the screen density.
        recyclerView.setPadding(0,0,10,0);

        mAdapter = new ViewAdapter<ImageModel>(mContext, imageModelList);
        // Both thumbnail dimensions come from the view size's height, so tiles are square and as
        // tall as the component. With the default ViewSize(0, 0) they are 0 unless setViewSize ran
        // first.
        mAdapter.setImageWidth(getViewSize().getHeight());
        mAdapter.setImageHeight(getViewSize().getHeight());
        // The add slot is shown only while editable; setEditAble updates this later.
        mAdapter.setShowAddButton(isEditAble);

        //设置Adapter
        recyclerView.setAdapter(mAdapter);

        //  添加Item点击事件
        mAdapter.setOnItemClickListener(new ViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // A position equal to imageModelList.size(), one past the last image, is the add
                // slot. For example, with 3 images, tapping position 3 opens the picker and
                // positions 0 to 2 open the gallery. When not editable, every tap goes to the
                // gallery branch.
                if (position == imageModelList.size() && isEditAble) {
                    // Resets the picker's selected image set to index 0 before each multi-pick.
                    AndroidImagePicker.getInstance().setCurrentSelectedImageSetPosition(0);
                    AndroidImagePicker.getInstance()
                            .pickMulti(mContext, true, new AndroidImagePicker.OnImagePickCompleteListener() {
                                @Override
                                public void onImagePickComplete(List<ImageItem> items) {
                                    // A null or empty pick changes nothing.
                                    if(items!=null&&items.size()>0) {


                                        // The counter grows by the whole batch before any upload
                                        // starts. For example, 2 earlier uploads done plus 3 new
                                        // picks gives 5 against 2, so isUpLoadOver stays false
                                        // until all three callbacks report success.
                                        uploadingNUM = uploadingNUM + items.size();

                                        for (int i = 0; i < items.size(); i++) {
                                            ImageModel imageModel = new ImageModel();
                                            final int index = i;
                                            // saveNewImage runs with 1920 by 1920 bounds before
                                            // the derived path is used. The thumbnail URL and the
                                            // upload both point at a file under
                                            // ReduseImageUtil.chatpath, named from the picked
                                            // file's name with ".pic" appended.
                                            ReduseImageUtil.saveNewImage(items.get(i).path, 1920, 1920);
                                            String savePath = ReduseImageUtil.getFileName(ReduseImageUtil.chatpath + ReduseImageUtil.getFileName(items.get(i).path)) + ".pic";
                                            String imageurl = "file://" + ReduseImageUtil.chatpath + savePath;
                                            final String imagePath = ReduseImageUtil.chatpath + savePath;
                                            imageModel.setUrl(imageurl);
                                            imageModelList.add(imageModel);

                                            // 记录上传到数据库的附件，可进行上传文件到七牛
                                            final EFRowSet affixObject = new EFRowSet();
                                            // F_GUID is the form model's BIZ_GUID, or empty when
                                            // the data set component is not a JSONFormModel.
                                            String F_GUID = "";
                                            if (dataSetComponent instanceof JSONFormModel) {
                                                F_GUID = ((JSONFormModel) dataSetComponent).getFormDataModel().getBIZ_GUID();
                                            }

                                            affixObject.putString("F_GUID", F_GUID);
                                            // Post-increment: the row gets the current index and
                                            // f_CodeIndex moves on. For example, 5 is written and
                                            // the next image in the same batch gets 6.
                                            affixObject.putString("F_ORDE", f_CodeIndex++ + "");
                                            affixObject.putString("F_CCLX", "DB");
                                            affixObject.putString("F_NAME", "无文件名");
                                            affixObject.putString("F_FLFCT", "");
                                            affixObject.putString("F_FLBH", "");
                                            affixObject.putString("F_WJLX", "6");
                                            affixObject.putString("F_USER", "");
                                            affixObject.putString("F_SIZE", "0");
                                            // Creation time in local date and time to the second;
                                            // a new formatter is built for each image.
                                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            affixObject.putString("F_CRDATE", df.format(new Date()));
                                            affixObject.putString("EXT_STR01", "");
                                            affixObject.putString("EXT_STR02", "");
                                            affixObject.putString("EXT_STR03", "");
                                            affixObject.putString("EXT_STR04", "");
                                            affixObject.putString("EXT_STR05", "");
                                            affixObject.putString("F_PATH", "");


                                            // 记录上传到数据库的附件，可进行上传文件到七牛
                                            if (dataSetComponent instanceof JSONFormModel) {
                                                // The row goes in at the new image's list index, so
                                                // row and thumbnail share a position, which
                                                // removePosition depends on. For other component
                                                // types no row is added. This line requires
                                                // affixDataSet to have been set by setDataSet.
                                                affixDataSet.insertRowSet(imageModelList.size() - 1, affixObject);
                                            }

                                            try {
                                                // Progress 0 marks the thumbnail as started before
                                                // the upload call.
                                                imageModel.setProgress(0);
                                                mAdapter.notifyDataSetChanged();

                                                // The callbacks may run after this loop has
                                                // finished. Each one closes over its own imageModel,
                                                // affixObject and index, so results land on the
                                                // right image even if uploads finish out of order.
                                                QiNiuUtil.getQiNiuResWithProgress(imagePath, new QiNiuUtil.UpLoadListenerWithProgress() {
                                                    @Override
                                                    public void getHttpUrl(Boolean isSuccess, String Url) {
                                                        // On success the URL goes into the row's F_PATH, the
                                                        // value initEFDataSet later reads as the thumbnail
                                                        // source, and uploadedNUM counts it.
                                                        if (isSuccess) {
                                                            affixObject.put("F_PATH", Url);
                                                            uploadedNUM++;
                                                        } else {
                                                            // On failure F_PATH stays empty and uploadedNUM does
                                                            // not move, so isUpLoadOver stays false. index is
                                                            // zero-based within this pick, so the second picked
                                                            // image is reported as 1.
                                                            Toast.makeText(mContext, "图片" + index + "上传失败。", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }

                                                    @Override
                                                    public void getHttpProgress(int progress) {
                                                        Log.i("上传进度:", String.valueOf(progress));
                                                        // Reported progress is divided by 10 with integer
                                                        // division. For example, 557 becomes 55 and 1000
                                                        // becomes 100, the value that loaded server images
                                                        // are given.
                                                        imageModel.setProgress(progress / 10);
                                                        mAdapter.notifyDataSetChanged();

                                                    }
                                                });

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        // Scrolls to the position equal to the list size, the add
                                        // slot at the end, so the new thumbnails are in view.
                                        recyclerView.scrollToPosition(imageModelList.size());

                                        if (mAdapter != null) {
                                            mAdapter.notifyDataSetChanged();
                                        }

                                    }
                                }
                            });
                } else {
                    // Registers this component so GalleryActivity can call removePosition. The
                    // intent carries the tapped image's URL and its index as "ID".
                    GalleryActivity.addImageSelectorRecycleListener(FormAffixServerButton.this);
                    Intent intent = new Intent(mContext, GalleryActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when mContext is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", imageModelList.get(position).getUrl());
                    intent.putExtra("ID", position);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

    }

    /**
     * Resolves affixDataSet and, when the set already has rows, rebuilds imageModelList from them.
     * With no data set component nothing happens. A JSONFormModel's form data model is asked for
     * the set under dataSetID; if it has none, a new set keyed on F_ORDE is created and stored
     * back there.
     */
    private void initEFDataSet() {
        if (dataSetComponent == null) {
            return;
        }
        if (dataSetComponent instanceof JSONFormModel) {
            affixDataSet = ((JSONFormModel) dataSetComponent).getFormDataModel().getDataSet(dataSetID);
        }
        if (affixDataSet == null) {
            affixDataSet = EFDataSet.getInstance(dataSetID);
            String[] primeKey = new String[]{"F_ORDE"};
            affixDataSet.setPrimeKey(primeKey);
            ((JSONFormModel) dataSetComponent).getFormDataModel().setDataSet(dataSetID, affixDataSet);
        } else {
            // Only a non-empty set triggers a rebuild; an empty one leaves imageModelList as it
            // is.
            List<ESPRowSet> rowSetList = affixDataSet.getRowSetList();
            if (rowSetList != null && rowSetList.size() > 0) {
                // 获取的数据库中的最后一张图片的Code
                String F_ORDE = rowSetList.get(rowSetList.size() - 1).getString("F_ORDE", "");
                // The last row's F_ORDE seeds f_CodeIndex. An empty or non-numeric value leaves
                // the previous count.
                if (!F_ORDE.equals("")) {
                    try {
                        f_CodeIndex = Integer.parseInt(F_ORDE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Rows map one to one onto models, including rows with an empty F_PATH, which get
                // a model with no URL or progress. This keeps list positions equal to row
                // positions.
                imageModelList.clear();
                for (int i = 0; i < rowSetList.size(); i++) {
                    // 获取服务器上的图片地址
                    String F_PATH = rowSetList.get(i).getString("F_PATH", "");
                    ImageModel imageModel = new ImageModel();
                    imageModelList.add(imageModel);
                    if (!F_PATH.equals("")) {
                        imageModel.setUrl(F_PATH);
                        // Loaded images show as finished and do not change uploadingNUM or
                        // uploadedNUM.
                        imageModel.setProgress(100);
                        // Each row with a path raises f_CodeIndex once more. For example, three
                        // rows numbered 0, 1 and 2, all with paths, give 2 from the parse plus 3,
                        // so the next picked image gets F_ORDE 5.
                        f_CodeIndex++;
                    }
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void dataChanged(EFDataSet dataSet) {
        // Only redraws from the current imageModelList; rows are not read again.
        if (affixDataSet != null) {
            //数据初始化
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setID(String id) {
        // setID and setId both write the same id field.
        this.id = id;
    }

    @Override
    public int getGap() {
        return this.gap;
    }

    @Override
    public void setGap(int gap) {
        this.gap = gap;

    }

    @Override
    public ViewSize getViewSize() {
        return size;
    }

    @Override
    public void setViewSize(ViewSize size) {
        this.size = size;
    }

    @Override
    public String getEditMask() {
        return null;
    }

    @Override
    public void setEditMask(String path) {
    }

    public void setCompWidth(int width) {
        this.width = width;
    }

    @Override
    public int getCompWidth() {
        return width;
    }

    public void setCompHeight(int height) {
        this.height = height;
    }

    @Override
    public int getCompHeight() {
        return height;
    }

    public void setPercentWidth(int percentW) {
        this.percentWidth = percentW;
    }

    public int getPercentHeight() {
        return percentHeight;
    }

    public void setPercentHeight(int percentH) {
        this.percentHeight = percentH;
    }

    public String getHorizontalAlign() {
        return horizontalAlign;
    }

    public void setHorizontalAlign(String horizontalAlign) {
        this.horizontalAlign = horizontalAlign;
    }

    public String getVerticalAlign() {
        return verticalAlign;
    }

    public void setVerticalAlign(String verticalAlign) {
        this.verticalAlign = verticalAlign;

    }

    /**
     * Overrides View.setY, so the value only goes into the field and the view itself is not moved.
     * setY(int) and setX behave the same way.
     */
    public void setY(float y) {
        this.y = y;
    }

    /**
     * Writes the same fields as setCompWidth and setCompHeight.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getAffixWinTitle() {
        return affixWinTitle;
    }

    public void setAffixWinTitle(String affixWinTitle) {
        this.affixWinTitle = affixWinTitle;
    }

    public String getAffixWinWidth() {
        return affixWinWidth;
    }

    public void setAffixWinWidth(String affixWinWidth) {
        this.affixWinWidth = affixWinWidth;
    }

    public String getAffixWinHeight() {
        return affixWinHeight;
    }

    public void setAffixWinHeight(String affixWinHeight) {
        this.affixWinHeight = affixWinHeight;
    }

    public String getAffixLabel() {
        return affixLabel;
    }

    public void setAffixLabel(String affixLabel) {
        this.affixLabel = affixLabel;
    }

    public DataSetComponent getDataSetComponent() {
        return dataSetComponent;
    }

    /**
     * Detaches from the previous component before attaching to the new one, so this view is
     * registered with at most one component at a time. Passing null only detaches.
     */
    public void setDataSetComponent(DataSetComponent dsc) {
        if (dataSetComponent != null) {
            dataSetComponent.removeDMComponent(this);
        }
        dataSetComponent = dsc;
        if (dataSetComponent != null) {
            dataSetComponent.insertDMComponent(this);
        }

    }

    /**
     * Same steps as the DataSetComponent overload; Java picks this one when the argument's static
     * type is JSONFormModel.
     */
    public void setDataSetComponent(JSONFormModel dsc) {
        if (dataSetComponent != null) {
            dataSetComponent.removeDMComponent(this);
        }
        dataSetComponent = dsc;
        if (dataSetComponent != null) {
            dataSetComponent.insertDMComponent(this);
        }

    }

    /**
     * 设置数据集id
     *
     * @param dataSetID
     */
    @Override
    public void setDataSetID(String dataSetID) {
        // Takes effect at the next setDataSet.
        this.dataSetID = dataSetID;
    }

    @Override
    public String getDataSetColID() {
        return dataSetColID;
    }

    @Override
    public void setDataSetColID(String dataSetColID) {
        this.dataSetColID = dataSetColID;
    }

    /**
     * The name, view, value and internal data set mappings, the property map and the formatting
     * properties are not used here. Their getters return null or 0 and their setters discard the
     * argument.
     */
    @Override
    public String getDataSetNameColID() {
        return null;
    }

    @Override
    public void setDataSetNameColID(String key) {

    }

    @Override
    public String getInternalDataSetID() {
        return null;
    }

    @Override
    public void setInternalDataSetID(String viewDataSetID) {
    }

    @Override
    public void setViewDataSetID(String viewDataSetID) {

    }

    @Override
    public String getViewDataSetID() {
        return null;
    }

    @Override
    public void setViewDataSetColID(String viewDataSetColID) {
    }

    @Override
    public String getViewDataSetColID() {
        return null;
    }

    @Override
    public void setValueDataSetColID(String valueDataSetColID) {
    }

    @Override
    public String getValueDataSetColID() {
        return null;
    }

    @Override
    public Boolean getIsUserInternalDataSetID() {
        return null;
    }

    @Override
    public void setIsUserInternalDataSetID(Boolean v) {
    }

    @Override
    public String getIdentifier() {
        return null;
    }

    @Override
    public Object getPropertyMap() {
        return null;
    }

    @Override
    public void setPropertyMap(Object PropertyMap) {
    }

    @Override
    public Object getProperty(String key, Object defaultValue) {
        return null;
    }

    @Override
    public void setProperty(String key, Object value) {
    }

    @Override
    public int getNumberPrecision() {
        return 0;
    }

    @Override
    public void seNumberPrecision(int precision) {
    }

    @Override
    public String getNumberFormat() {
        return null;
    }

    @Override
    public void setNumberFormat(String format) {
    }

    @Override
    public String getColumnType() {
        return null;
    }

    @Override
    public void setColumnType(String columnType) {
    }

    @Override
    public String getEditorType() {
        return null;
    }

    @Override
    public void setEditorType(String editorType) {
    }

    @Override
    public String getDateFormat() {
        return null;
    }

    @Override
    public void setDateFormat(String dateFormat) {
    }

    @Override
    public String getFormulaOne() {
        return null;
    }

    @Override
    public void setFormulaOne(String formulaOne) {
    }

    @Override
    public String getFkeyID() {
        return null;
    }

    @Override
    public void setFkeyID(String fkeyID) {
    }

    @Override
    public String getRlglID() {
        return null;
    }

    @Override
    public void setRlglID(String rlglID) {
    }

    @Override
    public String getDataSetID() {
        return this.dataSetID;
    }

    @Override
    public void setDataSet(EFDataSet dataSet) {
        // The argument is not used. The affix set is resolved from dataSetComponent and dataSetID,
        // so those must be set before this call. Each call rebuilds imageModelList from the
        // set's rows.
        initEFDataSet();
        if (affixDataSet != null) {
            // This registration is what routes dataSetChanged to this view.
            affixDataSet.addDataSetListener(this);
        }
    }

    @Override
    public EFDataSet getDataSet() {
        return affixDataSet;
    }

    @Override
    public EFRowSet getMainRowSet() {
        return mainRowSet;
    }

    @Override
    public void dataSetChanged(DataSetEvent arg0) {

        // Clears the thumbnails only when the set has no rows. Otherwise it redraws the current
        // list without reading rows, so rows added elsewhere do not appear until setDataSet runs
        // again.
        if (affixDataSet != null) {
            List<ESPRowSet> rowSetList = affixDataSet.getRowSetList();
            if (rowSetList == null || rowSetList.size() == 0) {
                imageModelList.clear();
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public void clear() {
        // Empties the set from the end. All rows but the last are removed straight from the list
        // returned by getRowSetList, and the last goes through removeRowSet(0). The loop ends only
        // when that same list object reaches size 0. imageModelList is not touched here.
        if (affixDataSet != null) {
            List<ESPRowSet> rowSetList = affixDataSet.getRowSetList();
            while (rowSetList != null && rowSetList.size() > 0) {
                if (rowSetList.size() == 1) {
                    affixDataSet.removeRowSet(0);
                } else {
                    rowSetList.remove(rowSetList.size() - 1);
                }

            }
        }
    }

    public boolean isNUll() {
        // True when there is no set, no row list or no rows. A picked image counts as a row as
        // soon as it is inserted, before its upload finishes.
        if (affixDataSet == null || affixDataSet.getRowSetList() == null || affixDataSet.getRowSetList().size() == 0) {
            return true;
        }
        return false;
    }

    public boolean isUpLoadOver() {
        // True when every counted upload has succeeded, including when nothing was picked (0 and
        // 0). For example, 3 picked with 2 successes gives 3 against 2; removing the failed image
        // makes it 2 against 2.
        return uploadedNUM == uploadingNUM;
    }

    @Override
    public void removePosition(int positon) {
        // The row's F_PATH is read before the row is removed, because a non-empty path means its
        // upload was counted in uploadedNUM. uploadingNUM always drops by one.
        // notifyDataSetChanged is not called here.
        imageModelList.remove(positon);
        uploadingNUM--;
        if (affixDataSet != null && !affixDataSet.getRowSet(positon).getString("F_PATH", "").equals("")) {
            uploadedNUM--;
        }
        if (affixDataSet != null) {
            affixDataSet.removeRowSet(positon);
        }
    }

    @Override
    public String getID() {
        return this.id;
    }

    public String getStorageType() {
        return storageType;
    }

    public void setStorageType(String storageType) {
        this.storageType = storageType;
    }

    public String getStoragePath() {
        return storagePath;
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }

    public String getAffixMaxSize() {
        return affixMaxSize;
    }

    public void setAffixMaxSize(String affixMaxSize) {
        this.affixMaxSize = affixMaxSize;
    }

    public String getAffixType() {
        return affixType;
    }

    public void setAffixType(String affixType) {
        this.affixType = affixType;
    }


    public boolean isSwing() {
        return isSwing;
    }

    public void setSwing(boolean swing) {
        isSwing = swing;
    }

    public boolean isShowPreview() {
        return showPreview;
    }

    public void setShowPreview(boolean showPreview) {
        this.showPreview = showPreview;
    }

    public boolean isShowUploadBtn() {
        return showUploadBtn;
    }

    public void setShowUploadBtn(boolean showUploadBtn) {
        this.showUploadBtn = showUploadBtn;
    }

    public boolean isShowDownloadBtn() {
        return showDownloadBtn;
    }

    public void setShowDownloadBtn(boolean showDownloadBtn) {
        this.showDownloadBtn = showDownloadBtn;
    }

    public boolean isShowDeleteBtn() {
        return showDeleteBtn;
    }

    public void setShowDeleteBtn(boolean showDeleteBtn) {
        this.showDeleteBtn = showDeleteBtn;
    }

    public boolean isShowPhotoBtn() {
        return this.showPhotoBtn;
    }

    public void setShowPhotoBtn(boolean showPhotoBtn) {
        this.showPhotoBtn = showPhotoBtn;
    }

    public boolean isClickPreview() {
        return clickPreview;
    }

    public void setClickPreview(boolean clickPreview) {
        this.clickPreview = clickPreview;
    }

    public boolean isConvert2PDF() {
        return isConvert2PDF;
    }

    public void setConvert2PDF(boolean convert2PDF) {
        isConvert2PDF = convert2PDF;
    }

    public boolean isConvert2SWF() {
        return isConvert2SWF;
    }

    public void setConvert2SWF(boolean convert2SWF) {
        isConvert2SWF = convert2SWF;
    }

    public boolean isConvert2HTML() {
        return isConvert2HTML;
    }

    public void setConvert2HTML(boolean convert2HTML) {
        isConvert2HTML = convert2HTML;
    }


    public boolean isExcel03To07() {
        return excel03To07;
    }

    public void setExcel03To07(boolean excel03To07) {
        this.excel03To07 = excel03To07;
    }


    public int getPreImageWinW() {
        return this.preImageWinW;
    }

    public void setPreImageWinW(int preImageWinW) {
        this.preImageWinW = preImageWinW;
    }

    public String getImageFillMode() {
        return this.imageFillMode;
    }

    public void setImageFillMode(String imageFillMode) {
        this.imageFillMode = imageFillMode;
    }


    public int getPhotoWinW() {
        return photoWinW;
    }

    public void setPhotoWinW(int photoWinW) {
        this.photoWinW = photoWinW;
    }

    public int getPhotoWinH() {
        return photoWinH;
    }

    public void setPhotoWinH(int photoWinH) {
        this.photoWinH = photoWinH;
    }

    public int getPercentWidth() {
        return percentWidth;
    }

    public void setId(String id) {
        this.id = id;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        // -1 is ignored and keeps the previous value, which starts at 0.
        if (tabIndex != -1) {
            this.tabIndex = tabIndex;
        }
    }

    public int dp2px(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        // Multiplies by the screen density and adds 0.5 before truncating, which rounds to the
        // nearest pixel for positive input. For example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5
        // px.
        return (int) (dp * scale + 0.5f);
    }

    public boolean isEditAble() {
        return isEditAble;
    }

    public void setEditAble(boolean editAble) {
        isEditAble = editAble;
        // Needs creationComplete to have run first, since mAdapter is created there.
        mAdapter.setShowAddButton(isEditAble);
    }

    @Override
    public IUIComponent getParentComp() {
        return parentComp;
    }

    @Override
    public void setParentComp(IUIComponent comp) {
        parentComp = comp;
    }

    @Override
    public void setLayout() {
        // Sizes the view through FormCompUtil first, then sets its gravity from the two alignment
        // strings.
        FormCompUtil.setLayoutSize(this);
        setGravity(FormCompUtil.getLayoutGravity(horizontalAlign, verticalAlign));
    }
}
