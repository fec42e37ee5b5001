package cn.fendelia.mobile.knowledge.business.impl.dao;

public class DBUtil {
}
