// Stand-in for the Tencent UI kit core (com.tencent.qcloud.tuicore): the login options; the stand-in
// needs none of them.
package com.tencent.qcloud.tuicore;

public class TUILoginConfig {
}
