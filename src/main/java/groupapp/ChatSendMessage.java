/*
 * A plain bean: the getters and setters mirror the public fields, and nothing validates or
 * converts values. Payloads, dependency lists and replies are stored exactly as the strings given.
 */
package groupapp;

/**
 * A group-app message task kept in group_app_msg until it is sent: its payload, the tasks it
 * waits for, the ones done, and the server's reply.
 */
public class ChatSendMessage {
    public String taskId;
    public int agentId;
    public String data;
    /**
     * The waited-for tasks are held in one string; any list encoding is up to the code that writes
     * it.
     */
    public String dependencies;
    /**
     * Also a single string, so finished dependencies are compared with dependencies by whatever
     * format the writers use.
     */
    public String doneDependencies;
    /**
     * No status constants appear here; callers set and read its meaning.
     */
    public int status;
    public String respData;
    /**
     * A String, while agentId is an int, so the two are not directly comparable.
     */
    public String containerAgentId;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getAgentId() {
        return agentId;
    }

    public void setAgentId(int agentId) {
        this.agentId = agentId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDependencies() {
        return dependencies;
    }

    public void setDependencies(String dependencies) {
        this.dependencies = dependencies;
    }

    public String getDoneDependencies() {
        return doneDependencies;
    }

    public void setDoneDependencies(String doneDependencies) {
        this.doneDependencies = doneDependencies;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRespData() {
        return respData;
    }

    public void setRespData(String respData) {
        this.respData = respData;
    }

    public String getContainerAgentId() {
        return containerAgentId;
    }

    public void setContainerAgentId(String containerAgentId) {
        this.containerAgentId = containerAgentId;
    }
}
