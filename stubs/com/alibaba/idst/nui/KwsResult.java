// Stand-in for the Alibaba NUI speech SDK's wake-word result (com.alibaba.idst.nui.KwsResult). The bridge only
// passes it through and the stand-in has no wake-word detection, so it always sends null.
package com.alibaba.idst.nui;

public class KwsResult {
}
