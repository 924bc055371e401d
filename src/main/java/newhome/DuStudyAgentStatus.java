package newhome;

/**
 * Whether the floating study window is open, and for which agent.
 */
public class DuStudyAgentStatus {
    public final boolean exist;
    public final String agentKey;

    public DuStudyAgentStatus(boolean exist, String agentKey) {
        this.exist = exist;
        this.agentKey = agentKey;
    }

    public boolean isExist() {
        return exist;
    }

    public String getAgentKey() {
        return agentKey;
    }
}
