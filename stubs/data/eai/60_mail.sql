-- Mail data of the EAI stand-in (not real data): the DPEMAIL (head office) and EMAIL mail systems' accounts
-- and mails, answered by ExternalInterfaceDataService. F_BOX: inbox or outbox; F_RECEIVERS may hold <b> tags;
-- F_BODY is the mail's text; MAIL_SEQ numbers the mails EmailSend stores.
INSERT INTO WB_ACCOUNT VALUES ('DPEMAIL', '1001', '123456', 'DPMAIL-TOKEN-1001');
INSERT INTO WB_ACCOUNT VALUES ('EMAIL', '1001', '123456', 'PGMAIL-TOKEN-1001');

CREATE TABLE MAIL_ITEM (
    F_SYSTEM VARCHAR(20),
    F_ID VARCHAR(30),
    F_USERID VARCHAR(30),
    F_BOX VARCHAR(10),
    F_SUBJECT VARCHAR(200),
    F_SENDER VARCHAR(60),
    F_RECEIVERS VARCHAR(200),
    F_DATE VARCHAR(30),
    F_ATTACH VARCHAR(10),
    F_READ VARCHAR(10),
    F_BODY VARCHAR(2000)
);
CREATE SEQUENCE MAIL_SEQ;
INSERT INTO MAIL_ITEM VALUES
('DPEMAIL', 'DP001', '1001', 'inbox', '年度工作会议安排', '李四', '张三', '2026-12-16 20:00', 'true', 'false', '年度工作会议安排正文。'),
('DPEMAIL', 'DP002', '1001', 'inbox', '安全生产检查通知', '王五', '张三', '2026-12-16 19:00', 'false', 'false', '安全生产检查通知正文。'),
('DPEMAIL', 'DP003', '1001', 'inbox', '季度财务报表', '赵六', '张三', '2026-12-16 18:00', 'false', 'false', '季度财务报表正文。'),
('DPEMAIL', 'DP004', '1001', 'inbox', '设备采购申请', '钱七', '张三', '2026-12-16 17:00', 'true', 'false', '设备采购申请正文。'),
('DPEMAIL', 'DP005', '1001', 'inbox', '培训计划', '李四', '张三', '2026-12-16 16:00', 'false', 'false', '培训计划正文。'),
('DPEMAIL', 'DP006', '1001', 'inbox', '节假日值班表', '王五', '张三', '2026-12-16 15:00', 'false', 'false', '节假日值班表正文。'),
('DPEMAIL', 'DP007', '1001', 'inbox', '项目进度汇报', '赵六', '张三', '2026-12-16 14:00', 'true', 'true', '项目进度汇报正文。'),
('DPEMAIL', 'DP008', '1001', 'inbox', '合同审批提醒', '钱七', '张三', '2026-12-16 13:00', 'false', 'true', '合同审批提醒正文。'),
('DPEMAIL', 'DP009', '1001', 'inbox', '党建学习资料', '李四', '张三', '2026-12-16 12:00', 'false', 'true', '党建学习资料正文。'),
('DPEMAIL', 'DP010', '1001', 'inbox', '网络维护通知', '王五', '张三', '2026-12-16 11:00', 'true', 'true', '网络维护通知正文。'),
('DPEMAIL', 'DP011', '1001', 'inbox', '车辆使用登记', '赵六', '张三', '2026-12-16 10:00', 'false', 'true', '车辆使用登记正文。'),
('DPEMAIL', 'DP012', '1001', 'inbox', '办公用品领取', '钱七', '张三', '2026-12-16 09:00', 'false', 'true', '办公用品领取正文。'),
('EMAIL', 'PG001', '1001', 'inbox', '普光气田周报', '王五', '张三', '2026-12-15 10:00', 'false', 'false', '普光气田周报正文。'),
('EMAIL', 'PG002', '1001', 'inbox', '检修安排', '赵六', '张三', '2026-12-14 10:00', 'false', 'false', '检修安排正文。'),
('EMAIL', 'PG003', '1001', 'inbox', '物资到货通知', '钱七', '张三', '2026-12-13 10:00', 'false', 'false', '物资到货通知正文。'),
('DPEMAIL', 'DPO001', '1001', 'outbox', '会议纪要', '张三', '<b>李四</b>;王五', '2026-12-14 14:00', 'false', 'true', '会议纪要正文。'),
('DPEMAIL', 'DPO002', '1001', 'outbox', '回复：采购申请', '张三', '<b>李四</b>;王五', '2026-12-13 14:00', 'false', 'true', '回复：采购申请正文。'),
('DPEMAIL', 'DPO003', '1001', 'outbox', '请假申请', '张三', '<b>李四</b>;王五', '2026-12-12 14:00', 'false', 'true', '请假申请正文。'),
('EMAIL', 'PGO001', '1001', 'outbox', '现场照片', '张三', '赵六', '2026-12-13 16:00', 'true', 'true', '现场照片正文。'),
('EMAIL', 'PGO002', '1001', 'outbox', '周报', '张三', '赵六', '2026-12-12 16:00', 'true', 'true', '周报正文。');
