/*
 * Lets callers get a GameTaskInfo from gettasklist XML without depending on GameTaskParserImpl
 * itself.
 */
package com.privirio.floatingcloudsdk.bean.xmlParseInter;

import com.privirio.floatingcloudsdk.bean.GameTaskInfo;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Parser of the gettasklist answer.
 */
public interface IGameTaskParser {

	GameTaskInfo parse(String xml) throws XmlPullParserException, IOException;
}
