/*
 * Returns a fixed sample flow graph and ignores the parameters and streams it is given.
 * genDemoNode creates the start and end nodes and three first-level units, then initLevel1 and
 * initLevel2 fill in the branches under N-1 and N-2. Branches split and merge: several nodes point
 * at one shared node, and every path from the start node ends at the single end node.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.entity.ExecuteUnitLink;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class FlowGraphShowCommandImplDemo implements AgentCommand<ExecuteUnitLink> {

	private static final long serialVersionUID = 9035240038123127759L;
	
	public ExecuteUnitLink exec(Map<String, String> parameter,
			ObjectInputStream socketIn, ObjectOutputStream socketOut)
			throws AgentCommandException {
		return genDemoNode();
	}
	
	private ExecuteUnitLink genDemoNode(){
		//根节点  开始
		ExecuteUnitLink aNode = new ExecuteUnitLink("A0_START", "开始", ExecuteUnitLink.START_UNIT);
		
		//尾结点 结束
		ExecuteUnitLink zNode = new ExecuteUnitLink("Z9_END", "结束", ExecuteUnitLink.END_UNIT);
		
		//根节点之下的第一级节点
		ExecuteUnitLink n_1 = new ExecuteUnitLink("N-1", "单元-1", ExecuteUnitLink.NORMAL_UNIT);
		ExecuteUnitLink n_2 = new ExecuteUnitLink("N-2", "单元-2", ExecuteUnitLink.NORMAL_UNIT);
		ExecuteUnitLink n_3 = new ExecuteUnitLink("N-3", "单元-3", ExecuteUnitLink.NORMAL_UNIT);
		
		aNode.appendChild(n_1);
		aNode.appendChild(n_2);
		aNode.appendChild(n_3);
		
		// N-3 has no children of its own and links straight to the end node.
		n_3.appendChild(zNode);
		
		//添加第二级单元 N-1 单元
		initLevel1(n_1, zNode);
		
		//添加第二级单元 N-2 单元
		initLevel2(n_2, zNode);
		
		// Called on the start node only after both branch builders have finished linking, so it
		// runs over the complete graph.
		aNode.refreshProperty();
		
		return aNode;
	}
	
	/**
	 * 添加单元 N-1 单元
	 * @param n_1 - N-1单元
	 * @param zNode - 结束单元
	 */
	private void initLevel1(ExecuteUnitLink n_1, ExecuteUnitLink zNode){
		// Builds N-1 as three sub-branches of different depth: N-1-1 splits again, N-1-2 carries
		// one longer path, and N-1-3 fans out to three leaves.
		ExecuteUnitLink n_1_1 = new ExecuteUnitLink("N-1-1", "单元-1-1", ExecuteUnitLink.NORMAL_UNIT);
		ExecuteUnitLink n_1_2 = new ExecuteUnitLink("N-1-2", "单元-1-2", ExecuteUnitLink.NORMAL_UNIT);
		ExecuteUnitLink n_1_3 = new ExecuteUnitLink("N-1-3", "单元-1-3", ExecuteUnitLink.NORMAL_UNIT);
		n_1.appendChild(n_1_1);
		n_1.appendChild(n_1_2);
		n_1.appendChild(n_1_3);
		
		
		ExecuteUnitLink n_1_1_1 = new ExecuteUnitLink("N-1-1-1", "单元-1-1-1", ExecuteUnitLink.NORMAL_UNIT);
		ExecuteUnitLink n_1_1_2 = new ExecuteUnitLink("N-1-1-2", "单元-1-1-2", ExecuteUnitLink.NORMAL_UNIT);
		n_1_1.appendChild(n_1_1_1);
		n_1_1.appendChild(n_1_1_2);
		
		ExecuteUnitLink n_1_1_1_1 = new ExecuteUnitLink("N-1-1-1-1", "单元-1-1-1-1", ExecuteUnitLink.NORMAL_UNIT);
		ExecuteUnitLink n_1_1_1_1_1 = new ExecuteUnitLink("N-1-1-1-1-1", "单元-1-1-1-1-1", ExecuteUnitLink.NORMAL_UNIT);
		n_1_1_1.appendChild(n_1_1_1_1);
		n_1_1_1_1.appendChild(n_1_1_1_1_1);
		
		ExecuteUnitLink n_1_2_1 = new ExecuteUnitLink("N-1-2-1", "单元-1-2-1", ExecuteUnitLink.NORMAL_UNIT);
		ExecuteUnitLink n_1_2_2 = new ExecuteUnitLink("N-1-2-2", "单元-1-2-2", ExecuteUnitLink.NORMAL_UNIT);
		n_1_2.appendChild(n_1_2_1);
		n_1_2.appendChild(n_1_2_2);
		
		ExecuteUnitLink n_1_3_1 = new ExecuteUnitLink("N-1-3-1", "单元-1-3-1", ExecuteUnitLink.NORMAL_UNIT);
		ExecuteUnitLink n_1_3_2 = new ExecuteUnitLink("N-1-3-2", "单元-1-3-2", ExecuteUnitLink.NORMAL_UNIT);
		ExecuteUnitLink n_1_3_3 = new ExecuteUnitLink("N-1-3-3", "单元-1-3-3", ExecuteUnitLink.NORMAL_UNIT);
		n_1_3.appendChild(n_1_3_1);
		n_1_3.appendChild(n_1_3_2);
		n_1_3.appendChild(n_1_3_3);
		
		ExecuteUnitLink n_1_2_1_1 = new ExecuteUnitLink("N-1-2-1-1", "单元-1-2-1-1", ExecuteUnitLink.NORMAL_UNIT);
		n_1_2_1.appendChild(n_1_2_1_1);
		
		// SO-1 is a join node: both the five-level path through N-1-1-1 and the short path through
		// N-1-1-2 append this same node, so it has two parents.
		ExecuteUnitLink so1 = new ExecuteUnitLink("SO-1", "收-1", ExecuteUnitLink.NORMAL_UNIT);
		n_1_1_1_1_1.appendChild(so1);
		n_1_1_2.appendChild(so1);
		
		so1.appendChild(zNode);
		
		// Every remaining leaf of the N-1 branch is linked to the shared end node, which therefore
		// collects many incoming links.
		n_1_2_1_1.appendChild(zNode);
		n_1_2_2.appendChild(zNode);
		n_1_3_1.appendChild(zNode);
		n_1_3_2.appendChild(zNode);
		n_1_3_3.appendChild(zNode);
	}
	
	/**
	 * 添加单元 N-2 单元
	 * @param n_2 - N-2单元
	 * @param zNode - 结束单元
	 */
	private void initLevel2(ExecuteUnitLink n_2, ExecuteUnitLink zNode){
		// The chained getNextUnits().get(i) calls rely on children being listed in the order
		// appendChild added them: under n_2, index 0 is N-2-1, and under N-2-1, index 0 is N-2-1-1
		// and index 1 is N-2-1-2.
		n_2.appendChild(new ExecuteUnitLink("N-2-1", "单元-2-1", ExecuteUnitLink.NORMAL_UNIT));
		n_2.getNextUnits().get(0).appendChild(new ExecuteUnitLink("N-2-1-1", "单元-2-1-1", ExecuteUnitLink.NORMAL_UNIT));
		n_2.getNextUnits().get(0).appendChild(new ExecuteUnitLink("N-2-1-2", "单元-2-1-2", ExecuteUnitLink.NORMAL_UNIT));
		n_2.getNextUnits().get(0).getNextUnits().get(0).appendChild(new ExecuteUnitLink("N-2-1-1-1", "单元-2-1-1-1", ExecuteUnitLink.NORMAL_UNIT));
		n_2.getNextUnits().get(0).getNextUnits().get(0).appendChild(new ExecuteUnitLink("N-2-1-1-2", "单元-2-1-1-2", ExecuteUnitLink.NORMAL_UNIT));
		n_2.getNextUnits().get(0).getNextUnits().get(1).appendChild(new ExecuteUnitLink("N-2-1-2-1", "单元-2-1-2-1", ExecuteUnitLink.NORMAL_UNIT));
		
		// The three leaves N-2-1-1-1, N-2-1-1-2 and N-2-1-2-1 each close onto the end node.
		n_2.getNextUnits().get(0).getNextUnits().get(0).getNextUnits().get(0).appendChild(zNode);
		n_2.getNextUnits().get(0).getNextUnits().get(0).getNextUnits().get(1).appendChild(zNode);
		n_2.getNextUnits().get(0).getNextUnits().get(1).getNextUnits().get(0).appendChild(zNode);
	}

}
