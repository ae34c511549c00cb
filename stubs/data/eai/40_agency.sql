-- Task and approval data of the EAI stand-in (not real data): the OA and CONTRACT systems' accounts,
-- to-dos, details (XML, turned into rows by ExternalInterfaceDataService), common phrases, departments
-- and users, and the flow tasks of FlowTaskService. {base} in a detail stands for the server's base URL.
CREATE TABLE WB_ACCOUNT (
    F_SYSTEM VARCHAR(20),
    F_USERID VARCHAR(30),
    F_PWD VARCHAR(60),
    F_TOKEN VARCHAR(60)
);
INSERT INTO WB_ACCOUNT VALUES ('OA', '1001', '123456', 'OA-TOKEN-1001');
INSERT INTO WB_ACCOUNT VALUES ('CONTRACT', '1001', '123456', 'CT-TOKEN-1001');
INSERT INTO WB_ACCOUNT VALUES ('OA', '1002', '123456', 'OA-TOKEN-1002');
INSERT INTO WB_ACCOUNT VALUES ('CONTRACT', '1002', '123456', 'CT-TOKEN-1002');

-- F_ID: itemid (OA) or msgid (CONTRACT); F_FIELD1: who sent it; F_FIELD2: when.
CREATE TABLE WB_TODO (
    F_SYSTEM VARCHAR(20),
    F_ID VARCHAR(30),
    F_USERID VARCHAR(30),
    F_TITLE VARCHAR(200),
    F_FIELD1 VARCHAR(60),
    F_FIELD2 VARCHAR(30),
    F_XML VARCHAR(8000)
);
INSERT INTO WB_TODO VALUES ('OA', 'OA1001', '1001', '关于召开年度工作会议的通知', '李四', '2026-12-15', '<form>
<table title="基本信息" columns="2">
<tr><td><input title="标题"/></td><td><label>关于召开年度工作会议的通知</label></td></tr>
<tr><td><input title="拟稿人"/></td><td><label>李四</label></td></tr>
<tr><td><input title="正文"/></td><td><a type="file" value="{base}/attach/notice.pdf">notice.pdf</a></td></tr>
</table>
<table title="审批记录" columns="3">
<tr><td><label>环节</label></td><td><label>处理人</label></td><td><label>意见</label></td></tr>
<tr><td><label>拟稿</label></td><td><label>李四</label></td><td><label>请审批</label></td></tr>
<tr><td><label>部门审核</label></td><td><label>王五</label></td><td><label>同意</label></td></tr>
</table>
<operation><action id="submit" name="提交"/><action id="back" name="退回"/></operation>
</form>');
INSERT INTO WB_TODO VALUES ('OA', 'OA1002', '1001', '信息中心机房改造请示', '王五', '2026-12-16', '<form>
<table title="基本信息" columns="2">
<tr><td><input title="标题"/></td><td><label>信息中心机房改造请示</label></td></tr>
<tr><td><input title="拟稿人"/></td><td><label>王五</label></td></tr>
</table>
</form>');
INSERT INTO WB_TODO VALUES ('OA', 'OA2001', '1002', '办公用品领用申请', '张三', '2026-12-14', '<form></form>');
INSERT INTO WB_TODO VALUES ('CONTRACT', 'CT1001', '1001', '办公设备采购合同', '物资部', '2026-12-13', '<form>
<table title="合同信息" columns="2">
<tr><td><input title="合同名称"/></td><td><label>办公设备采购合同</label></td></tr>
<tr><td><input title="合同金额"/></td><td><label>120000元</label></td></tr>
<tr><td><input title="相对人"/></td><td><a type="form" value="XDR001">远航科技有限公司</a></td></tr>
<tr><td><input title="合同文本"/></td><td><a type="html" value="HT001">查看合同文本</a></td></tr>
</table>
<table title="标的明细" columns="4">
<tr><td><label>名称</label></td><td><label>数量</label></td><td><label>单价</label></td><td><label>金额</label></td></tr>
<tr><td><label>笔记本电脑</label></td><td><label>20</label></td><td><label>5000</label></td><td><label>100000</label></td></tr>
<tr><td><label>打印机</label></td><td><label>10</label></td><td><label>2000</label></td><td><label>20000</label></td></tr>
</table>
</form>');

-- Second-level contract details: a form (F_XML) or an html page (F_HTML), by the cell value.
CREATE TABLE WB_SECOND (
    F_SYSTEM VARCHAR(20),
    F_VALUE VARCHAR(30),
    F_XML VARCHAR(8000),
    F_HTML VARCHAR(8000)
);
INSERT INTO WB_SECOND VALUES ('CONTRACT', 'XDR001', '<form>
<table title="相对人信息" columns="2">
<tr><td><input title="名称"/></td><td><label>远航科技有限公司</label></td></tr>
<tr><td><input title="联系人"/></td><td><label>周七</label></td></tr>
</table>
</form>', NULL);
INSERT INTO WB_SECOND VALUES ('CONTRACT', 'HT001', NULL, '<html><body><h3>办公设备采购合同</h3><p>甲方向乙方采购办公设备。</p></body></html>');

-- Common approval phrases, by the caller's phrase list id.
CREATE TABLE OA_IDIOM (
    F_ID INT AUTO_INCREMENT PRIMARY KEY,
    F_LISTID VARCHAR(30),
    F_TEXT VARCHAR(200)
);
INSERT INTO OA_IDIOM (F_LISTID, F_TEXT) VALUES ('1001', '同意');
INSERT INTO OA_IDIOM (F_LISTID, F_TEXT) VALUES ('1001', '请按程序办理');
INSERT INTO OA_IDIOM (F_LISTID, F_TEXT) VALUES ('1002', '已阅');

CREATE TABLE OA_DEPT (
    F_ID VARCHAR(30) PRIMARY KEY,
    F_PID VARCHAR(30),
    F_NAME VARCHAR(60)
);
INSERT INTO OA_DEPT VALUES ('01', '0', '总公司');
INSERT INTO OA_DEPT VALUES ('0101', '01', '办公室');
INSERT INTO OA_DEPT VALUES ('0102', '01', '信息中心');
INSERT INTO OA_DEPT VALUES ('0103', '01', '财务部');

CREATE TABLE OA_USER (
    F_ID VARCHAR(30) PRIMARY KEY,
    F_DEPTID VARCHAR(30),
    F_NAME VARCHAR(60),
    F_FULLNAME VARCHAR(100)
);
INSERT INTO OA_USER VALUES ('zhangsan', '0101', '张三', '张三（办公室）');
INSERT INTO OA_USER VALUES ('lisi', '0102', '李四', '李四（信息中心）');
INSERT INTO OA_USER VALUES ('wangwu', '0102', '王五', '王五（信息中心）');
INSERT INTO OA_USER VALUES ('zhaoliu', '0103', '赵六', '赵六（财务部）');

-- Flow tasks: F_STATE pending (to do), then submitted, retaken, rolledback or broken.
CREATE TABLE FLOW_TASK (
    OBJ_GUID VARCHAR(40),
    FLOW_ID VARCHAR(30),
    FLOW_NAME VARCHAR(60),
    NODE_ID VARCHAR(30),
    NODE_NAME VARCHAR(60),
    BIZ_DJBH VARCHAR(30),
    BIZ_DATE VARCHAR(10),
    BIZ_UNIT VARCHAR(30),
    MDL_ID VARCHAR(30),
    OP_USER VARCHAR(30),
    OP_USER_NAME VARCHAR(60),
    TASK_USER VARCHAR(30),
    F_STATE VARCHAR(20)
);
INSERT INTO FLOW_TASK VALUES ('G001', 'QJLC', '请假流程', 'N2', '部门审批', 'QJ20261201', '2026-12-01', '0101', 'QJD', 'lisi', '李四', 'zhangsan', 'pending');
INSERT INTO FLOW_TASK VALUES ('G002', 'BXLC', '报销流程', 'N3', '财务审核', 'BX20261205', '2026-12-05', '0103', 'BXD', 'wangwu', '王五', 'zhangsan', 'pending');
INSERT INTO FLOW_TASK VALUES ('G003', 'QJLC', '请假流程', 'N2', '部门审批', 'QJ20261120', '2026-11-20', '0101', 'QJD', 'zhaoliu', '赵六', 'zhangsan', 'submitted');
