/*
 * Registers the extension. For each host it creates a ReplyExtension when
 * MediaViewerApp.hasReplyData is set and an ImageBrowseExtension otherwise, and
 * ExtensionRegistrationInfo supplies the registration values.
 */
package com.dranodex.mediaviewer;

import com.sonyericsson.extras.liveware.extension.util.b_2;
import com.sonyericsson.extras.liveware.extension.util.c.i;

public class MediaViewerReceiverService extends b_2 {
    public MediaViewerReceiverService()
    {
        // This key matches the extension_key that ExtensionRegistrationInfo puts in its values.
        super("com.dranodex.mediaviewer");
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
    }
    
    
    @Override
    protected boolean b()
    {
        return false;
    }
    
    @Override
    public com.sonyericsson.extras.liveware.extension.util.a.a a(String registrationKey)
    {
        // reply list when reply data is available, image browser otherwise
    	if (MediaViewerApp.hasReplyData) return new ReplyExtension(this,registrationKey);
    	else return new ImageBrowseExtension(this, registrationKey);
    }
    
    @Override
    protected i a()
    {
        return new ExtensionRegistrationInfo(this);
    }

}
