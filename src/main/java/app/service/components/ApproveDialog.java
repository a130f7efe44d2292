/*
 * Service interface with a single call that shows the approval prompt.
 */
package app.service.components;

/**
 * 审核提示对话框服务
 */
public interface ApproveDialog {

    void showApprove();
}
