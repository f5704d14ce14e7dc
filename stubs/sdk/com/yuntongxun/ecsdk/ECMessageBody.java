// Stand-in for the cloud IM SDK's ECMessageBody: the content of an ECMessage.
package com.yuntongxun.ecsdk;

public abstract class ECMessageBody {
}
