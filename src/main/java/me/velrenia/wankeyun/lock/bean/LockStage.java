package me.velrenia.wankeyun.lock.bean;

/**
 * 设置解锁图案的各个阶段，按先后顺序。
 */
public enum LockStage {
    /** 第一次绘制 */
    Introduction,
    /** 第一次绘制不足 4 个点 */
    ChoiceTooShort,
    /** 第一次绘制有效，等待再次绘制确认 */
    NeedToConfirm,
    /** 再次绘制与第一次不一致 */
    ConfirmWrong,
    /** 两次一致，图案已确认 */
    ChoiceConfirmed
}
