package org.cocos2dx.javascript;

import cn.jpush.android.service.JCommonService;

//service可以做很多事情，jpush的这个MyService是用来控制jpush的推送的
public class MyService extends JCommonService {

}
