<?xml version="1.0" encoding="UTF-8"?>
<mm:monitor xmlns:mm="http://www.ibm.com/xmlns/prod/websphere/monitoring/6.1/mm"
	xmlns:xs="http://www.w3.org/2001/XMLSchema"
	xmlns:cbe="http://www.ibm.com/AC/commonbaseevent1_0_1"
	xmlns:wbi="http://www.ibm.com/xmlns/prod/websphere/monitoring/6.1"
	xmlns:tns="http://shop"
	id="Shop" displayName="Shop Model" timestamp="2008-03-01T10:00:00">
	<mm:monitorDetailsModel id="Shop_MDM" displayName="Shop details">
		<mm:monitoringContext id="Order_MC" displayName="Order">
			<mm:inboundEvent id="OrderPlaced" displayName="Order placed" extensionName="OrderPlaced">
				<mm:eventPart id="input" displayName="Input" type="tns:Order"
					path="cbe:CommonBaseEvent/wbi:event/wbi:applicationData/wbi:content[@wbi:name='input']/wbi:value"/>
			</mm:inboundEvent>
			<mm:inboundEvent id="OrderShipped" extensionName="OrderShipped"/>
			<mm:metric id="orderId" type="xs:string">
				<mm:map><mm:outputValue><mm:singleValue expression="OrderPlaced/extendedData/order/id"/></mm:outputValue></mm:map>
			</mm:metric>
			<mm:metric id="customer" type="xs:string">
				<mm:map><mm:outputValue><mm:singleValue expression="concat(OrderPlaced/extendedData/order/customer/name, '')"/></mm:outputValue></mm:map>
			</mm:metric>
			<mm:metric id="amount" type="xs:decimal">
				<mm:map><mm:outputValue><mm:singleValue expression="OrderPlaced/input/tns:order/tns:amount"/></mm:outputValue></mm:map>
			</mm:metric>
			<mm:metric id="process" type="xs:string">
				<mm:map><mm:outputValue><mm:singleValue expression="OrderPlaced/propertyData/ECSCurrentID"/></mm:outputValue></mm:map>
			</mm:metric>
			<mm:metric id="shipped" type="xs:dateTime">
				<mm:map><mm:outputValue><mm:singleValue expression="OrderShipped/extendedData/shipDate"/></mm:outputValue></mm:map>
			</mm:metric>
			<mm:monitoringContext id="Item_MC" displayName="Item">
				<mm:inboundEvent id="ItemAdded" extensionName="ItemAdded"/>
				<mm:metric id="quantity" type="xs:int">
					<mm:map><mm:outputValue><mm:singleValue expression="ItemAdded/extendedData/quantity"/></mm:outputValue></mm:map>
				</mm:metric>
			</mm:monitoringContext>
		</mm:monitoringContext>
	</mm:monitorDetailsModel>
</mm:monitor>
