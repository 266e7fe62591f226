// Stand-in for TakePhoto's InvokeListener: asked by the invocation handler whether a call may go on.
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {

    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
