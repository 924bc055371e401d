// Stand-in for com.baidu.speech.dcs.connection.DcsLongConnectionService (outside SDK).
package com.baidu.speech.dcs.connection;

public class DcsLongConnectionService {
}
