/*
 * Keeps the offline feature's settings as a Java-serialized object in a file named offline.config
 * under the app bean's offline path. load reads that file, or returns a default instance when the
 * file is missing or unreadable. Each setter changes a field and then calls saveAsync, which hands
 * the whole object to a ConfigSaveThread that calls save. Both load and save fill in a default
 * root path and offline path on the app bean when those are empty, so whichever runs first fixes
 * the location for the other. Setters given the current value return without saving.
 */
package asia.proxure.keepdata;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

import asia.proxure.keepdata.util.CommonUtils;

public class OfflineConfig implements Serializable {
    private long lastUpdateTime = 0;
    private int status = 0;
    private boolean disableOffline = false;
    private boolean useOfflineMyFolder = false;
    private boolean useOfflineShareFolder = false;
    private boolean enabled = true;

    /**
     * Returns null only when there is no app bean; otherwise it returns an instance, a default one
     * when the file is absent or cannot be read.
     */
    public static OfflineConfig load() {
        OfflineConfig offlineConfig = null;
        if(OfflineService.getAppBean()==null){
        	return null;
        }else if(OfflineService.getAppBean().getOfflinePath() == null || "".equals(OfflineService.getAppBean().getOfflinePath())){
        	if(OfflineService.getAppBean().getRootPath() == null || "".equals(OfflineService.getAppBean().getRootPath())){
        		// With an empty root path, the root becomes the external storage path with AppNow!
        		// appended and the offline path becomes that root plus /Offline; both are stored
        		// on the bean.
        		String bp = CommonUtils.getExternalStoragePath()+"AppNow!";
        		OfflineService.getAppBean().setRootPath(bp);
        	}
        	
        	String offlinePath = OfflineService.getAppBean().getRootPath()+"/Offline";
        	OfflineService.getAppBean().setOfflinePath(offlinePath);
        }
        String filepath = OfflineService.getAppBean().getOfflinePath()+"/offline.config";
        ObjectInputStream in = null;
        try {
            File file = new File(filepath);
            // A missing file is not an error: a new default instance is returned and no file is
            // created.
            if (!file.exists()) {
                offlineConfig = new OfflineConfig();
                return offlineConfig;
            }
            FileInputStream fileInputStream = new FileInputStream(file);
            in = new ObjectInputStream(fileInputStream) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Only class descriptors named OfflineConfig are resolved. Its fields are all
                    // primitives, so a stream written by save needs no other class, and anything
                    // else fails with InvalidClassException.
                    if (!OfflineConfig.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in offline config");
                    }
                    return super.resolveClass(desc);
                }

                @Override
                protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    // Proxy classes are refused outright, since save never writes one.
                    throw new InvalidClassException("Unexpected proxy class in offline config");
                }
            };
            Object o = in.readObject();
            offlineConfig = (OfflineConfig) o;
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any other failure, including a rejected class or a failed cast, is printed and leads
            // to the default instance below.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (offlineConfig == null) {
            offlineConfig = new OfflineConfig();
        }
        return offlineConfig;
    }

    /**
     * Package-private and called from ConfigSaveThread; it returns without writing when there is
     * no app bean or external storage is not mounted.
     */
    final void save() {
    	if(OfflineService.getAppBean()==null){
        	return;
        }else if(!CommonUtils.isExternalStorageMounted()){
        	return;
        }
        if(OfflineService.getAppBean().getOfflinePath() == null || "".equals(OfflineService.getAppBean().getOfflinePath())){
        	if(OfflineService.getAppBean().getRootPath() == null || "".equals(OfflineService.getAppBean().getRootPath())){
        		String bp = CommonUtils.getExternalStoragePath()+"AppNow!";
        		OfflineService.getAppBean().setRootPath(bp);
        	}
        	
        	String offlinePath = OfflineService.getAppBean().getRootPath()+"/Offline";
        	OfflineService.getAppBean().setOfflinePath(offlinePath);
        }
        String filepath = OfflineService.getAppBean().getOfflinePath()+"/offline.config";
        String path = OfflineService.getAppBean().getOfflinePath();
        ObjectOutputStream out = null;
        try {
            File dirlog = new File(path);
            // Creates missing parent folders; the file is then overwritten in full with the
            // serialized object.
            if (!dirlog.exists()) {
                dirlog.mkdirs();
            }
            File file = new File(filepath);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            out = new ObjectOutputStream(fileOutputStream);
            out.writeObject(this);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setLastUpdateTime(long time) {
        lastUpdateTime = time;
        // Saves at most about once a minute, measured against the shared OfflineService.lastTime.
        // For example, with lastTime 0, a time of 120000 saves and sets lastTime to 120000. A
        // following 150000 only updates the field, since the gap of 30000 is not over 60000.
        if (lastUpdateTime - OfflineService.lastTime > 60000L) {
            OfflineService.lastTime = lastUpdateTime;
            saveAsync();
        }
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        // An unchanged value returns early, so no save thread is started; the other setters follow
        // the same rule.
        if (this.status == status) return;
        this.status = status;
        // extendExpiry(0) is called on every real status change, before the save is queued.
        CommonUtils.extendExpiry(0);
        saveAsync();
    }

    public boolean getEnabled(){
        return enabled;
    }

    public void setEnabled(boolean enabled){
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        saveAsync();
    }

    public void setDisableOffline(boolean disableOffline) {
        if (this.disableOffline == disableOffline) return;
        this.disableOffline = disableOffline;
        saveAsync();
    }

    public boolean getDisableOffline() {
        return this.disableOffline;
    }

    public void setUseOfflineMyFolder(boolean useOfflineMyFolder) {
        if (this.useOfflineMyFolder == useOfflineMyFolder) return;
        this.useOfflineMyFolder = useOfflineMyFolder;
        saveAsync();
    }

    public boolean getUseOfflineMyFolder() {
        return this.useOfflineMyFolder;
    }

    public void setUseOfflineShareFolder(boolean useOfflineShareFolder) {
        if (this.useOfflineShareFolder == useOfflineShareFolder) return;
        this.useOfflineShareFolder = useOfflineShareFolder;
        saveAsync();
    }

    public boolean getUseOfflineShareFolder() {
        return this.useOfflineShareFolder;
    }

    /**
     * Returns at once, before the file is written. Each call starts its own thread, so calls in
     * quick succession each write the full object.
     */
    public void saveAsync() {
        Thread thread = new ConfigSaveThread(this);
        thread.start();
    }

    public void deleteConfigFile(){
    	// Unlike load and save, this does not fill in default paths, so with no offline path set
    	// nothing is deleted.
    	if(OfflineService.getAppBean()==null || OfflineService.getAppBean().getOfflinePath() == null || "".equals(OfflineService.getAppBean().getOfflinePath())){
        	return;
        }
    	String filepath = OfflineService.getAppBean().getOfflinePath()+"/offline.config";
    	try{
            File file = new File(filepath);
            if(file.exists()){
            	file.delete();
            }
            return;
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

}
