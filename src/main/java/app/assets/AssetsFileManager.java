/*
 * Keeps configuration files and ad image archives under the storage root path, seeding them from
 * the app's assets. readFileContent copies a missing file out of assets before reading it, and
 * writeFileContent overwrites a file under the same root. initLocalImg unpacks eight image
 * archives once and stores the count in shared preferences. readFileContent clears that count
 * whenever the root path differs from the saved one, so the next initLocalImg call unpacks the
 * archives again.
 */
package app.assets;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.renralin.api.utils.AdLogger;
import com.renralin.api.utils.StorageUtils;
import com.common.common.utils.SharedPreferencesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * 读取assets 中的配置文件 或者 SDCard 中的缓存配置文件
 */
public class AssetsFileManager {
    /**
     * Preference key holding the root path seen last, used to detect a change of storage location.
     */
    private static final String rootPathKey = "key_root_path";
    /**
     * A non-empty value under this key tells initLocalImg the archives were already unpacked;
     * saving null clears it.
     */
    private static final String assetsZipKey = "key_assets_zip";
    public static  String suffixZh = "_zh";
    public static  String suffixEn = "_en";
    private static final String logTag = "ComAssetsFile";
    /**
     * Counts archives that LocalFileUtils.unzip reported as unpacked; initLocalImg saves it.
     */
    private static int zipLoadCount = 0;
    private static String splashPrefix = "splash";
    private static String bannerPrefix = "banner";
    private static String insertPrefix = "insert";
    private static String feedPrefix = "feed";
    public static String zipExtension = ".zip";
    /**
    * 保存 已经加载的assets zip的个数
    */
    public static void saveAssetsZip(String num){
        SharedPreferencesUtil.getInstance().setString(assetsZipKey,num);
    }    
    
    /**
    * 删除老的资源
    */
    public static void deleteOldSource(){
        try {
            String rootPath = StorageUtils.getRootPath(); 
            File rootFile = new File(rootPath);
            // Errors are only logged. The saved archive count is not touched, so initLocalImg
            // keeps skipping until that count is cleared.
            LocalFileUtils.deleteFile(rootFile);
        } catch (Exception e) {
            e.printStackTrace();
            AdLogger.log(logTag, "deleteOldSource e : " + e);
        }  
    }

    /**
    * 保存根路径
    */
    private static void saveRootPath(String rootPath){
        SharedPreferencesUtil.getInstance().setString(rootPathKey,rootPath);
    }

    /**
     * 读取根路径下的文件内容，文件不存在时先从 assets 拷贝
     * 
     * @param filePathFromAssets  相对ASSERTS路径
     */    
    public static String readFileContent(Context context,String filePathFromAssets) throws IOException {
        String rootPath = StorageUtils.getRootPath(); 
        // A changed root, including none saved yet, clears the loaded count so initLocalImg
        // unpacks again, and then records the new root.
        if(!TextUtils.equals(rootPath,getSavedRootPath())){
            //根路径变化，重置已加载记录
            saveAssetsZip(null);
            saveRootPath(rootPath);
        } 
        
        File file = new File(rootPath + File.separator + filePathFromAssets);

        AdLogger.log(logTag , "readFileContent file: " + file);  
        AdLogger.log(logTag , "readFileContent file.exists(): " + file.exists());
        if(!file.exists()){
            // If the copy fails, copyAssets deletes any partial file, so the FileInputStream below
            // throws FileNotFoundException to the caller.
            copyAssets(context,filePathFromAssets,file);
        }
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                new FileInputStream(file), "UTF-8"));
        StringBuffer strBuffer = new StringBuffer();
        String line = "";
        try {
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined without separators, so the result holds no line breaks; an
                // empty file gives an empty string.
                strBuffer.append(line);
            }
        } finally {
            bufferedReader.close();
        }
        AdLogger.log(logTag , "readFileContent strBuffer: " + strBuffer);
        return strBuffer.toString();
    } 

    private static String getSavedRootPath(){
       return SharedPreferencesUtil.getInstance().getString(rootPathKey,null);
    }

    /**
     * 写入根路径下的文件
     * @param fileName 相对根路径的文件名
     */
    public static boolean writeFileContent(String fileName, String jsonStr) throws IOException {
        String rootPath = StorageUtils.getRootPath(); 
        File file = new File(rootPath + File.separator + fileName);

        AdLogger.log(logTag , "writeFileContent file.exists(): " + file.exists());
        // createNewFile throws IOException when the parent directory is missing; the stream below
        // truncates an existing file, so the content is replaced, not appended.
        if(!file.exists()){
            file.createNewFile();
        }
        FileOutputStream outStream = new FileOutputStream(file); 
        OutputStreamWriter writerStream = new OutputStreamWriter(outStream, "UTF-8"); 
        try {
            writerStream.write(jsonStr); 

            writerStream.flush();
        } finally {
            writerStream.close();
            outStream.close(); 
        }
        // Returns true on every path that does not throw.
        return true;
    }

    /**
     * 拷贝文件
     */
    private static boolean copyAssets(Context context,String filePath,File localFile){
        AssetManager assetManager = context.getAssets(); 
        boolean ret = true;
        InputStream is = null; 
        OutputStream os = null;
        try {
            is = assetManager.open(filePath); 
            os = new FileOutputStream(localFile); 
            // Copies in 1 KB chunks until read returns -1.
            byte[] buffer = new byte[1024]; 
            int length = 0; 
            while ((length = is.read(buffer)) != -1) { 
                os.write(buffer, 0, length); 
            } 
            is.close(); 
            os.flush(); 
            os.close();
        } catch (IOException e) {
            AdLogger.log(logTag, "copyAssets e: " + e.getMessage());
            ret = false;
            // Both streams are closed and a partial copy is removed, so the next read copies
            // the asset again.
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (IOException ignored) {
            }
            localFile.delete();
        } 
        return ret;
    }

    /**
     * 从 assets 加载本地图片 zip 包
     */
    private static void loadLocalImg(Context context,String filePath, String imgName){        
        AssetManager assetManager = context.getAssets(); 
        boolean ret = true;
        InputStream is = null; 
        try {
            is = assetManager.open(filePath); 
        } catch (IOException e) {
            AdLogger.log(logTag, "loadLocalImg error 1 : " + e.getMessage());
            ret = false;
        }
        // The retry swaps the language suffix: a missing banner_en.zip is retried as
        // banner_zh.zip, yet unzip below still gets the original name, ban_en in that case.
        // replaceAll treats the suffix as a regular expression, which these suffixes match
        // literally.
        if(!ret){// 打开失败，换另一种语言后缀再试
            String tempPath = filePath;
            if(filePath.contains(suffixEn)) {
                tempPath = filePath.replaceAll(suffixEn,suffixZh);
            } else if(filePath.contains(suffixZh)){
                tempPath = filePath.replaceAll(suffixZh,suffixEn);
            }
            try {
                is = assetManager.open(tempPath); 
                ret = true;
            } catch (Exception e) {
                AdLogger.log(logTag, "loadLocalImg error 2 : " + e.getMessage());
            } 
        }
        // When both attempts fail, is stays null and nothing is unpacked or counted.
        if(is == null){
            return;
        }
        if(ret){
            boolean isHit = LocalFileUtils.unzip(imgName, false,is);
            if(isHit){
                zipLoadCount++;
            }
        }
    }

    /*
    *初始化广告位本地图片
    */
    public static void initLocalImg(Context context){   
        //已加载过则不再加载
        String loadNum = SharedPreferencesUtil.getInstance().getString(assetsZipKey,null);
        AdLogger.log(logTag , "initLocalImg loadNum : " + loadNum);
        // Any non-empty value, including "0" after a run that unpacked nothing, stops later loads
        // until the value is cleared.
        if(!TextUtils.isEmpty(loadNum)){
            return;
        } 
        //加载内容
        loadLocalImg(context,bannerPrefix + suffixEn + zipExtension,"ban" + suffixEn );
        loadLocalImg(context,bannerPrefix + suffixZh + zipExtension,"ban" + suffixZh);
        loadLocalImg(context,insertPrefix + suffixEn + zipExtension,"itst" + suffixEn);
        loadLocalImg(context,insertPrefix + suffixZh + zipExtension,"itst" + suffixZh);
        loadLocalImg(context,splashPrefix + suffixEn + zipExtension,"splash" + suffixEn);  
        loadLocalImg(context,splashPrefix + suffixZh + zipExtension,"splash" + suffixZh);  
        loadLocalImg(context,feedPrefix + suffixEn + zipExtension,"feeds" + suffixEn);
        loadLocalImg(context,feedPrefix + suffixZh + zipExtension,"feeds" + suffixZh);
        AdLogger.log(logTag , "initLocalImg loadZipCount : " + zipLoadCount);
        // Storing the count as text is what marks the load as done.
        saveAssetsZip(String.valueOf(zipLoadCount));
    }

}
